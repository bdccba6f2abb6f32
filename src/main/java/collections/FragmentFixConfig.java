package collections;

/**
 * The fragment getContext() fix setting read by the Hilt component; 0 leaves it on.
 */
public final class FragmentFixConfig {
    public static int flag = 0;

    private FragmentFixConfig() {
    }
}

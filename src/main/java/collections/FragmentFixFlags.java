package collections;

import java.util.Collections;
import java.util.Set;

/**
 * The DisableFragmentGetContextFix multibinding: empty, so Hilt keeps its default fix.
 */
public final class FragmentFixFlags {
    public static final Set<Boolean> DEFAULT = Collections.emptySet();

    private FragmentFixFlags() {
    }
}

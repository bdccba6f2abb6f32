package collections;

/**
 * Checks a map entry before the Hilt component puts it into a multibound map.
 */
public final class MapKeyRegistry {
    private MapKeyRegistry() {
    }

    public static void checkEntry(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in map");
        }
        if (value == null) {
            throw new NullPointerException("null value in map: key=" + key);
        }
    }
}

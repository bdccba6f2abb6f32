package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the small maps that the Hilt component hands to LazyClassKeyMap.
 */
public final class MapHelper {
    /** The empty map, for components that bind no entries. */
    @SuppressWarnings("rawtypes")
    public static final Map DEFAULT = Collections.emptyMap();

    private MapHelper() {
    }

    /**
     * Returns an unmodifiable map of {@code size} entries taken from {@code keysAndValues} as
     * key, value, key, value..., added after the entries of {@code base} when it is not null.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> create(int size, Object[] keysAndValues, Map<K, V> base) {
        Map<K, V> map = new LinkedHashMap<>(base == null ? Collections.emptyMap() : base);
        for (int i = 0; i < size; i++) {
            map.put((K) keysAndValues[2 * i], (V) keysAndValues[2 * i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}

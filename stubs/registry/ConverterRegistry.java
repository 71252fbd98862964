/* Stand-in for the key-management library's registry of converters by type key. */
package registry;

import java.util.concurrent.ConcurrentHashMap;

import keys.TypeKey;

public final class ConverterRegistry {
    public static final ConcurrentHashMap<TypeKey, Object> CONVERTERS = new ConcurrentHashMap<>();

    public static void register(TypeKey type, Object converter) {
        CONVERTERS.put(type, converter);
    }
}

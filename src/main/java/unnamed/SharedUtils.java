/* Small shared helpers: string concatenation and int lists. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SharedUtils {
    /**
     * A null value appends the text null.
     */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static List<Integer> intList(int... values) {
        // The list is mutable and presized to the argument count; no arguments give an empty list.
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) list.add(value);
        return list;
    }
}

/* Stand-in for the generated enum-entries helper: the values 1..count of an int-backed enum. */
package enums;

public final class IntEnums {
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }
}

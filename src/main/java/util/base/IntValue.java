/*
 * Holds one int value.
 */
package util.base;

public class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}

/*
 * An IntValue subclass that passes its length to the superclass; DEFAULT is built with 12.
 */
package util.sized;

import util.base.IntValue;

public final class FixedWidthValue
        extends IntValue
{
    public static final FixedWidthValue DEFAULT = new FixedWidthValue(12);

    public FixedWidthValue(int len)
    {
        super(len);
    }
}

/*
 * Offers 24 shared parameter sets, each wrapping a new KeyParameters. The first argument is 16, 24
 * or 32, the second is 4 or 5, and the third is always 0. Every combination appears four times, in
 * the A, B, C and D fields, with identical arguments. Nothing in this class compares them, so only
 * object identity tells two sets with the same numbers apart.
 */
package crypto.codec;

import keyspec.KeyParameters;

public final class AesParameterSet {
    /**
     * Fields A and B of each combination are built alike; e.g. key16Rounds4A and key16Rounds4B
     * both pass 16, 4 and 0.
     */
    public static final AesParameterSet key16Rounds4A = new AesParameterSet(new KeyParameters(16, 4, (byte) 0));
    public static final AesParameterSet key16Rounds4B = new AesParameterSet(new KeyParameters(16, 4, (byte) 0));
    public static final AesParameterSet key24Rounds4A = new AesParameterSet(new KeyParameters(24, 4, (byte) 0));
    public static final AesParameterSet key24Rounds4B = new AesParameterSet(new KeyParameters(24, 4, (byte) 0));
    public static final AesParameterSet key32Rounds4A = new AesParameterSet(new KeyParameters(32, 4, (byte) 0));
    public static final AesParameterSet key32Rounds4B = new AesParameterSet(new KeyParameters(32, 4, (byte) 0));
    public static final AesParameterSet key16Rounds5A = new AesParameterSet(new KeyParameters(16, 5, (byte) 0));
    public static final AesParameterSet key16Rounds5B = new AesParameterSet(new KeyParameters(16, 5, (byte) 0));
    public static final AesParameterSet key24Rounds5A = new AesParameterSet(new KeyParameters(24, 5, (byte) 0));
    public static final AesParameterSet key24Rounds5B = new AesParameterSet(new KeyParameters(24, 5, (byte) 0));
    public static final AesParameterSet key32Rounds5A = new AesParameterSet(new KeyParameters(32, 5, (byte) 0));
    public static final AesParameterSet key32Rounds5B = new AesParameterSet(new KeyParameters(32, 5, (byte) 0));

    /**
     * Repeats the same twelve combinations as C and D; e.g. key24Rounds5A through key24Rounds5D
     * all pass 24, 5 and 0.
     */
    public static final AesParameterSet key16Rounds4C = new AesParameterSet(new KeyParameters(16, 4, (byte) 0));
    public static final AesParameterSet key16Rounds4D = new AesParameterSet(new KeyParameters(16, 4, (byte) 0));
    public static final AesParameterSet key24Rounds4C = new AesParameterSet(new KeyParameters(24, 4, (byte) 0));
    public static final AesParameterSet key24Rounds4D = new AesParameterSet(new KeyParameters(24, 4, (byte) 0));
    public static final AesParameterSet key32Rounds4C = new AesParameterSet(new KeyParameters(32, 4, (byte) 0));
    public static final AesParameterSet key32Rounds4D = new AesParameterSet(new KeyParameters(32, 4, (byte) 0));
    public static final AesParameterSet key16Rounds5C = new AesParameterSet(new KeyParameters(16, 5, (byte) 0));
    public static final AesParameterSet key16Rounds5D = new AesParameterSet(new KeyParameters(16, 5, (byte) 0));
    public static final AesParameterSet key24Rounds5C = new AesParameterSet(new KeyParameters(24, 5, (byte) 0));
    public static final AesParameterSet key24Rounds5D = new AesParameterSet(new KeyParameters(24, 5, (byte) 0));
    public static final AesParameterSet key32Rounds5C = new AesParameterSet(new KeyParameters(32, 5, (byte) 0));
    public static final AesParameterSet key32Rounds5D = new AesParameterSet(new KeyParameters(32, 5, (byte) 0));

    /**
     * The key classes call partLength() on this to size each part of an encoding.
     */
    public final KeyParameters params;

    /**
     * Stores params as given, with no check.
     */
    public AesParameterSet(KeyParameters params) {
        this.params = params;
    }

}

/*
 * A pair of byte vectors of one key part, tagged with a kind and a flag.
 */
package data;

public final class DocumentMapper {
    public final int kind;
    public final byte[] first;
    public final byte[] second;
    public final boolean flag;

    public DocumentMapper(int kind, byte[] first, byte[] second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }
}

/*
 * Immutable record of one NAL unit's start, header, type and validity flag, compared field by
 * field. hashCode multiplies by 31 as it folds in start and header, passes type and the running
 * value to HashUtils.combine, and adds the hash of valid last, so equal units give equal hashes.
 */
package app.player;

import app.hashing.HashUtils;

/** One NAL unit: start, header, type and validity. */
public final class NalUnit {
    public final long start;
    public final long header;
    public final int type;
    public final boolean valid;

    public NalUnit(long start, long header, int type, boolean valid) {
        this.start = start;
        this.header = header;
        this.type = type;
        this.valid = valid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NalUnit)) return false;
        NalUnit that = (NalUnit) other;
        if (this.start != that.start) return false;
        if (this.header != that.header) return false;
        if (this.type != that.type) return false;
        return this.valid == that.valid;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.start) * 31;
        result = (Long.hashCode(this.header) + result) * 31;
        result = HashUtils.combine(this.type, result, 31);
        return Boolean.hashCode(this.valid) + result;
    }

    @Override
    public String toString() {
        return "Nal(start=" + this.start + ", header=" + this.header + ", type=" + this.type + ", valid=" + this.valid + ")";
    }
}

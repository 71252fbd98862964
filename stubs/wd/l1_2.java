/*
 * Stand-in for gRPC's call status under its shortened name (also wd.CallStatus): a code and a
 * description.
 */
package wd;

public final class l1_2 {
    public static final l1_2 deadlineExceeded = new l1_2(StatusCode.DEADLINE_EXCEEDED, null);

    public final StatusCode code;
    public final String description;

    public l1_2() {
        this(StatusCode.OK, null);
    }

    public l1_2(StatusCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public l1_2 withDescription(String description) {
        return new l1_2(code, description);
    }

    @Override
    public String toString() {
        return code + (description == null ? "" : ": " + description);
    }
}

/*
 * Stand-in for gRPC's call status under its shortened name (also wd.CallStatus): a code and a
 * description; e is OK and n UNAVAILABLE, g the same status with another description.
 */
package wd;

public final class l1_2 {
    public static final l1_2 deadlineExceeded = new l1_2(StatusCode.DEADLINE_EXCEEDED, null);
    public static final l1_2 e = new l1_2(StatusCode.OK, null);
    public static final l1_2 n = new l1_2(StatusCode.UNAVAILABLE, null);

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

    public l1_2 g(String description) {
        return withDescription(description);
    }

    @Override
    public String toString() {
        return code + (description == null ? "" : ": " + description);
    }
}

/*
 * Stand-in for gRPC's call status (also wd.CallStatus): a code and a description.
 */
package io.grpc;

import wd.StatusCode;

public final class Status {
    public static final Status DEADLINE_EXCEEDED = new Status(StatusCode.DEADLINE_EXCEEDED, null);
    public static final Status OK = new Status(StatusCode.OK, null);
    public static final Status UNAVAILABLE = new Status(StatusCode.UNAVAILABLE, null);

    public final StatusCode code;
    public final String description;

    public Status() {
        this(StatusCode.OK, null);
    }

    public Status(StatusCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public Status withDescription(String description) {
        return new Status(code, description);
    }

    @Override
    public String toString() {
        // Gives "CODE: description", unlike gRPC, whose Status.toString lists code, description
        // and cause.
        return code + (description == null ? "" : ": " + description);
    }
}

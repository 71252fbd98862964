/*
 * Holds one shared CallOptions.Key, labelled "internal-stub-type", which is created once when the class
 * first loads.
 */
package stubs;

import f1.i_2;

import io.grpc.CallOptions;

import java.util.logging.Logger;

public abstract class StubTypeHolder {
  public static final CallOptions.Key internalStubType;

  static {
    Logger.getLogger(StubTypeHolder.class.getName());
    if (!i_2.C(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))) {
      Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
    }
    internalStubType = CallOptions.Key.create("internal-stub-type");
  }
}

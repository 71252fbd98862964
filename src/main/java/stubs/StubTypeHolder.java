/*
 * Holds one shared b0_2 key, labelled "internal-stub-type", which is created once when the class
 * first loads.
 */
package stubs;

import c8.b0_2;

import f1.i_2;

import java.util.logging.Logger;

public abstract class StubTypeHolder {
  public static final b0_2 internalStubType;

  static {
    Logger.getLogger(StubTypeHolder.class.getName());
    if (!i_2.C(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))) {
      Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
    }
    internalStubType = new b0_2("internal-stub-type");
  }
}

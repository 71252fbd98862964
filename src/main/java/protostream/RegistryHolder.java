/*
 * Keeps one v_2 from v_2.a() in a volatile static field.
 */
package protostream;

import com.google.protobuf.v_2;

/**
 * Holds the shared registry instance.
 */
public abstract class RegistryHolder {

	public static volatile v_2 registry = v_2
			.a();

}

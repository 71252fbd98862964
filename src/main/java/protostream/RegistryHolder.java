/*
 * Keeps the empty ExtensionRegistryLite in a volatile static field.
 */
package protostream;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Holds the shared registry instance.
 */
public abstract class RegistryHolder {

	public static volatile ExtensionRegistryLite registry = ExtensionRegistryLite
			.getEmptyRegistry();

}

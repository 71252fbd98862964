/*
 * Wraps a message's default instance and, at construction, takes its l1_2 schema from h(7).
 * memoizedSize starts at -1, and localCache is one static per-thread slot shared by all instances.
 */
package protostream;

import com.google.protobuf.e0_2;
import com.google.protobuf.l1_2;

import common.Assertions;

import transport.Marshaller;

/**
 * Marshaller built around a message's default instance.
 */
public final class ProtoDefaults implements Marshaller {

	public static final ThreadLocal localCache = new ThreadLocal();

	public final com.google.protobuf.a_2 defaultInstance;
	public final int memoizedSize;
	public final l1_2 schema;

	public ProtoDefaults(final com.google.protobuf.a_2 defaultInstance) {
		super();
		Assertions.checkNotNull(defaultInstance,
				"defaultInstance cannot be null");
		this.defaultInstance = defaultInstance;
		// The value from h(7) is cast to l1_2, so any other type fails here with
		// ClassCastException.
		schema = (l1_2) ((e0_2) defaultInstance)
				.h(7);
		memoizedSize = -1;
	}

}

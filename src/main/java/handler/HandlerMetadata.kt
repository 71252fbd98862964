/*
 * What the event bus knows of one handler: the method it calls, its filters and condition, how
 * it is invoked, and whether it takes each event in an envelope.
 */
package handler

import eventbus.ReflectiveInvocation
import java.lang.reflect.Method

enum class InvocationMode { Synchronously, Asynchronously }

class HandlerMetadata(
    @JvmField val method: Method,
    @JvmField val invocationMode: InvocationMode = InvocationMode.Synchronously,
    @JvmField val synchronizedInvocation: Boolean = false,
    @JvmField val enveloped: Boolean = false,
    @JvmField val filters: Array<gg.d_2> = emptyArray(),
    @JvmField val condition: String? = null,
    @JvmField val invocationType: Class<*> = ReflectiveInvocation::class.java,
)

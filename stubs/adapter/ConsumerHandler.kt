/*
 * Stand-in for androidx.window's consumer adapter: the invocation handler of a
 * java.util.function.Consumer proxy, which hands each accepted value, as the given class, to the
 * callback; and the subscription that keeps what removing that listener takes.
 */
package adapter

import functions.ResultCallback
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ConsumerHandler(private val type: kotlin.jvm.internal.ClassReference, private val consumer: ResultCallback) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> consumer.invoke(type.jClass.cast(args!![0]))
        "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "Consumer proxy of " + consumer
        else -> throw UnsupportedOperationException(method.name)
    }
}

class ConsumerSubscription(val removeMethod: Method, val tracker: Any, val listener: Any)

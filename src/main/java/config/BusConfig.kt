/*
 * The event bus configuration: named properties such as "bus.handlers.error" (the error handlers)
 * and "bus.handlers.async-executor" (the executor of asynchronous handlers).
 */
package config

class BusConfig(private val properties: Map<String, Any?>) {
    fun getProperty(key: String): Any? = properties[key]
}

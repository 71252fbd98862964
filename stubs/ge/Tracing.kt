/*
 * Stand-in for gRPC's tracing marks (PerfMark) under a shortened name: nothing is traced.
 */
package ge

object Tracing {
    fun begin() {}
    fun link() {}
    fun mark() {}
}

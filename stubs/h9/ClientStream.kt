/*
 * Stand-in for a gRPC client stream under shortened names: b_2.c tells whether it may still
 * close, a closes it with a state (y) and a status.
 */
package h9

enum class y { Initial, Closed }

interface b_2 {
    fun c(): Boolean

    fun a(state: y, status: io.grpc.Status)
}

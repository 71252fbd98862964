/* Stand-in for an RPC status that a failure carries. */
package rpc

class ErrorStatus

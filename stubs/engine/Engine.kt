/* Stand-in for Tink's engine factory policy (an engine by algorithm) and its engine source, crypto.EngineSource. */
package engine

interface EnginePolicy {
    fun getInstance(uuid: String?): Any?
}

typealias EngineWrapper = crypto.EngineSource

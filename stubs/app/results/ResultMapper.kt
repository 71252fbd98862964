/* Stand-in for a raw result and the mapper that takes its value out. */
package app.results

class RawResult(val value: Any?)

object ResultMapper {
    @JvmStatic fun map(result: RawResult?): Any? = result?.value
}

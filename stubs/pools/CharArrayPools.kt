/*
 * Stand-in for kotlinx.serialization's shared pool of char arrays: a the chars it holds, b the
 * arrays; PoolLimits the most chars it keeps.
 */
package pools

import collection.ArrayQueue

class CharArrayPools {
    @JvmField var a = 0
    @JvmField val b: Any = ArrayQueue<CharArray>()

    companion object {
        @JvmField val pool = CharArrayPools()
    }
}

object PoolLimits {
    const val maxChars = 2 * 1024 * 1024
}

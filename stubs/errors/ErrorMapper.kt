/* The Firebase plugins' error mapping under another name (see ExceptionMapper.kt). */
package errors

import authbridge.ChannelError

object ErrorMapper {
    @JvmStatic
    fun fromException(exception: Exception?): ChannelError = ExceptionMapper.map(exception)
}

/*
 * Stand-in for the SMB client library's NT status under its shortened name: j is the status code
 * (MS-ERREF), valueOf finds the status of a code, STATUS_OTHER for any the code doesn't name.
 */
package ta

enum class a_2(val value: Long) {
    STATUS_SUCCESS(0L),
    STATUS_NO_SUCH_DEVICE(0xC000000EL),
    STATUS_NO_SUCH_FILE(0xC000000FL),
    STATUS_END_OF_FILE(0xC0000011L),
    STATUS_ACCESS_DENIED(0xC0000022L),
    STATUS_OBJECT_NAME_INVALID(0xC0000033L),
    STATUS_OBJECT_NAME_NOT_FOUND(0xC0000034L),
    STATUS_OBJECT_PATH_NOT_FOUND(0xC000003AL),
    STATUS_LOGON_FAILURE(0xC000006DL),
    STATUS_ACCOUNT_RESTRICTION(0xC000006EL),
    STATUS_ACCOUNT_DISABLED(0xC0000072L),
    STATUS_NETWORK_ACCESS_DENIED(0xC00000CAL),
    STATUS_BAD_NETWORK_NAME(0xC00000CCL),
    STATUS_ACCOUNT_LOCKED_OUT(0xC0000234L),
    STATUS_OTHER(0xFFFFFFFFL);

    companion object {
        @JvmStatic
        fun valueOf(code: Long) = entries.firstOrNull { it.value == code } ?: STATUS_OTHER
    }
}

/*
 * Stand-in for Play Integrity (a Play service that is not rebuilt): a token request for a cloud
 * project and nonce, and the manager that asks the Play Store for a token; no Play Store is here,
 * so every request fails.
 */
package com.google.android.play.core.integrity

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class IntegrityTokenRequest private constructor(val cloudProjectNumber: Long?, val nonce: String?) {
    class Builder {
        private var cloudProjectNumber: Long? = null
        private var nonce: String? = null

        fun setCloudProjectNumber(number: Long) = apply { cloudProjectNumber = number }
        fun setNonce(nonce: String) = apply { this.nonce = nonce }
        fun build() = IntegrityTokenRequest(cloudProjectNumber, nonce ?: throw NullPointerException("Null nonce"))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

open class IntegrityManager {
    open fun requestIntegrityToken(request: IntegrityTokenRequest): Task<*> =
        Tasks.forException<Any>(IllegalStateException("Integrity API error (-2): The Play Store app is not installed."))
}

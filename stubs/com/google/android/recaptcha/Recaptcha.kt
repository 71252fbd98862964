/* Stand-in for reCAPTCHA Enterprise, an anti-abuse service that is not rebuilt: no client is ever had; a client runs a task for an action. */
package com.google.android.recaptcha

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface RecaptchaTasksClient {
    fun executeTask(action: String): Task<String>
}

object Recaptcha {
    @JvmStatic
    fun fetchTaskClient(application: Application, siteKey: String): Task<RecaptchaTasksClient> =
        Tasks.forException(UnsupportedOperationException("No reCAPTCHA service"))
}

/*
 * Stand-in for a Flutter engine method handler merged with other roles under a kind; kind 14, the
 * navigation channel's, answers every call with success. The media engine's extractors factory
 * keeps one as its subtitle parser factory.
 */
package handlers

import android.support.v4.media.session.s_2
import app.buffer.MethodCallHandler
import reply.DisplayCallback

class SharedHandler(val kind: Int) : MethodCallHandler {
    override fun onMethodCall(call: s_2, result: DisplayCallback) = result.success(null)
}

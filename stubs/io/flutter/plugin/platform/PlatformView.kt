/*
 * Stand-in for the Flutter engine's platform views (see io/flutter/plugin/common/BinaryMessenger.kt):
 * a view that the Flutter app embeds, under its real name and a shortened one (f_2: a disposes, b
 * gives the view), and the factory that makes one from its creation arguments.
 */
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

interface PlatformView {
    fun getView(): View
    fun dispose()
}

interface f_2 : PlatformView {
    fun a()
    fun b(): View

    override fun getView() = b()
    override fun dispose() = a()
}

abstract class PlatformViewFactory(val createArgsCodec: gd.n_2?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

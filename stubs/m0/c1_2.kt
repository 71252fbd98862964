/*
 * Stand-in for a class under a shortened name with two roles: EmojiCompat's metadata repo (a
 * typeface and the metadata read from its font), and Firebase transport's uploader, whose e is the
 * store whose critical section its tasks run in and uploads counts them.
 */
package m0

import android.graphics.Typeface

class c1_2 {
    @JvmField var typeface: Typeface? = null
    @JvmField var metadata: Any? = null
    @JvmField var e: Any? = null
    @JvmField var uploads = 0

    constructor(typeface: Typeface, metadata: Any?) {
        this.typeface = typeface
        this.metadata = metadata
    }

    constructor(store: Any?) {
        e = store
    }
}

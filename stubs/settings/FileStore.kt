/* Stand-in for Crashlytics' file store: the directory it keeps its files in. */
package settings

import java.io.File

class FileStore(@JvmField val filesDir: File)

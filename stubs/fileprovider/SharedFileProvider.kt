/*
 * Stand-in for the core library's FileProvider: serves files under the roots that a provider's
 * android.support.FILE_PROVIDER_PATHS meta-data names, at content://<authority>/<root name>/<path>.
 * The companion parses and caches each authority's roots (a PathStrategy).
 */
package fileprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileNotFoundException

/** The roots of one authority, by name, each a canonical directory. */
class PathStrategy(val authority: String, val roots: Map<String, File>)

/**
 * Unlike the library's FileProvider, this stub has no attachInfo check, so nothing requires the
 * provider to be unexported or to grant URI permissions.
 */
class SharedFileProvider : ContentProvider() {
    override fun onCreate() = true

    /** The file behind [uri], which must lie under its root. */
    private fun fileFor(uri: Uri): File {
        val authority = uri.authority!!
        val strategy = synchronized(pathStrategyCache) {
            pathStrategyCache.getOrPut(authority) { parsePathStrategy(context!!, authority) } as PathStrategy
        }
        val segments = uri.pathSegments
        // An unknown root name throws FileNotFoundException here, where the library throws
        // IllegalArgumentException.
        val root = strategy.roots[segments.firstOrNull()] ?: throw FileNotFoundException("No root for $uri")
        val file = File(root, segments.drop(1).joinToString("/")).canonicalFile
        if (!file.path.startsWith(root.path + "/")) throw SecurityException("Resolved path jumped beyond root")
        return file
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * The library picks the type from the file extension (a .png gives image/png); this stub knows
     * only .apk and treats everything else as octet-stream.
     */
    override fun getType(uri: Uri): String =
        if (uri.lastPathSegment.orEmpty().endsWith(".apk")) "application/vnd.android.package-archive" else "application/octet-stream"

    /**
     * The projection is ignored, so both columns always come back, where the library returns only
     * the columns asked for.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val file = fileFor(uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(file.name, file.length())) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        throw UnsupportedOperationException("No external updates")

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (fileFor(uri).delete()) 1 else 0

    companion object {
        @JvmField
        val pathStrategyCache = HashMap<String, Any?>()

        @JvmStatic
        fun removeTrailingSlash(path: String): String = if (path.length > 1 && path.endsWith("/")) path.dropLast(1) else path

        /** Reads the roots from the meta-data of the provider that holds [authority]. */
        @JvmStatic
        fun parsePathStrategy(context: Context, authority: String): PathStrategy {
            val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException("Couldn't find meta-data for provider with authority $authority")
            val parser = info.loadXmlMetaData(context.packageManager, "android.support.FILE_PROVIDER_PATHS")
                ?: throw IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data")
            val roots = HashMap<String, File>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                val base = when (parser.name) {
                    "root-path" -> File("/")
                    "files-path" -> context.filesDir
                    "cache-path" -> context.cacheDir
                    "external-path" -> android.os.Environment.getExternalStorageDirectory()
                    "external-files-path" -> context.getExternalFilesDir(null)
                    "external-cache-path" -> context.externalCacheDir
                    else -> null
                } ?: continue
                // An empty or missing name is stored as is, where the library rejects it with
                // IllegalArgumentException.
                val name = parser.getAttributeValue(null, "name")
                roots[name] = File(base, parser.getAttributeValue(null, "path").orEmpty()).canonicalFile
            }
            return PathStrategy(authority, roots)
        }
    }
}

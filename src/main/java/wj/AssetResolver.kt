/*
 * Finds the path of a Flutter asset for the VLC player API (VlcPlayerHandler.create): through the
 * engine loader, or within a package's assets.
 */
package wj

import io.flutter.embedding.engine.loader.FlutterLoader

class AssetResolver(@JvmField val loader: FlutterLoader) {
    fun resolveInPackage(asset: String, packageName: String) = loader.getLookupKeyForAsset("packages/$packageName/$asset")
}

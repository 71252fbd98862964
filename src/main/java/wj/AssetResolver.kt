/*
 * Finds the path of a Flutter asset for the VLC player API (VlcPlayerHandler.create): through the
 * engine loader, or within a package's assets.
 */
package wj

import ad.EngineLoader

class AssetResolver(@JvmField val loader: EngineLoader) {
    fun resolveInPackage(asset: String, packageName: String) = loader.resolve("packages/$packageName/$asset")
}

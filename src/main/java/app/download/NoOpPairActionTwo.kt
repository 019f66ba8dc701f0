/*
 * Callback for a key and asset-type pair that does nothing.
 */
package app.download

import app.asset.AssetType

object NoOpPairActionTwo : (Pair<String, AssetType?>) -> Unit {
  override fun invoke(value: Pair<String, AssetType?>) {
    // No-op
  }
}

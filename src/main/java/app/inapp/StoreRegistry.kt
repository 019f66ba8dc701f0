/*
 * Groups the three stores given at construction with two optional stores that are set later. It
 * defines equality, hashing and text output over all five.
 */
package app.inapp

class StoreRegistry(
    val legacyInAppStore: LegacyInAppStore,
    val inAppAssetsStore: InAppAssetsStore,
    val filesStore: FilesStore
) {

    var inAppStore: InAppStore? = null

    var impressionStore: ImpressionStore? = null

    /**
     * Registries are equal only when all five stores are pairwise equal; the nullable pair also
     * matches when both sides are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreRegistry) return false
        if (inAppStore != other.inAppStore) return false
        if (impressionStore != other.impressionStore) return false
        if (legacyInAppStore != other.legacyInAppStore) return false
        if (inAppAssetsStore != other.inAppAssetsStore) return false
        if (filesStore != other.filesStore) return false
        return true
    }

    /**
     * Combines the same five fields with factor 31, counting null as 0, so equal registries hash
     * alike. Changing either mutable store while the registry is in a hashed collection changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = inAppStore?.hashCode() ?: 0
        result = 31 * result + (impressionStore?.hashCode() ?: 0)
        result = 31 * result + legacyInAppStore.hashCode()
        result = 31 * result + inAppAssetsStore.hashCode()
        result = 31 * result + filesStore.hashCode()
        return result
    }

    override fun toString(): String {
        return "StoreRegistry(inAppStore=" + inAppStore + ", impressionStore=" + impressionStore +
                ", legacyInAppStore=" + legacyInAppStore + ", inAppAssetsStore=" + inAppAssetsStore +
                ", filesStore=" + filesStore + ")"
    }

}

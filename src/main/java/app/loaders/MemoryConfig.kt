/*
 * Holds memory and disk cache size limits and the directory for disk files.
 */
package app.loaders

import java.io.File

data class MemoryConfig(
    val minInMemorySizeKB: Long,
    val optimistic: Long,
    val maxDiskSizeKB: Long = 5120,
    val diskDirectory: File
)

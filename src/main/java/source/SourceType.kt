/*
 * Has a single constant, CACHE, so every value is CACHE.
 */
package source

/** Where data came from. */
enum class SourceType {
    CACHE,
}

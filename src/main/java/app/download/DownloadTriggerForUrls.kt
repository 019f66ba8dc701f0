package app.download

/**
 * Keeps no state: all instances are equal, [toString] reports null fields
 * and [hashCode] throws.
 */

class DownloadTriggerForUrls {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Subclass instances also pass this check, since it uses is rather than exact class.
    if (other !is DownloadTriggerForUrls) return false
    return true
  }

  override fun hashCode(): Int = throw NullPointerException()

  override fun toString(): String = "DownloadTriggerForUrls(urls=null, callback=null)"
}

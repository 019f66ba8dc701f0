package validation

/**
 * True for text the page really sent: not null, not empty and not the string "null" a page gets
 * from an unset value.
 */
fun String?.isValidText(): Boolean = this != null && this != "null" && this.isNotEmpty()

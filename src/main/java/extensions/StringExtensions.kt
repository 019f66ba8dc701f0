/*
 * Negated null checks: a string of spaces passes isNotNullOrEmpty but fails isNotNullOrBlank.
 */
package extensions

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun String?.isNotNullOrBlank(): Boolean = !this.isNullOrBlank()

package app.locale

import java.util.Locale

/**
 * [LocaleWrapperList] is a convenient wrapper around a list, let's do the same
 * around a [Locale]
 */
class LocaleWrapper(val locale: Locale) {

    /**
     * Equality and hash both use the language tag, so distinct Locale objects with the same tag
     * are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleWrapper) return false
        return if (this === other) {
            true
        } else locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int {
        return locale.toLanguageTag().hashCode()
    }

    override fun toString(): String = locale.toLanguageTag()
}

package app.throwable

import markers.ExposedField
import platform.BasePlatformSupport

/**
 * An implementation of [BasePlatformSupport] that adds suppressed exceptions
 * unless the Android SDK level is known to be below 19.
 */
open class ThrowableSuppressor : BasePlatformSupport() {
    final override fun suppress(cause: Throwable, exception: Throwable) {
        // The super call is used only when the SDK level is known and below 19; an unknown level
        // uses addSuppressed.
        if (AndroidSdk.sdkInt?.takeIf { it < 19 } != null) {
            super.suppress(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }
    object AndroidSdk {
        @ExposedField
        val sdkInt: Int? = run {
            // The field is static, hence get(null); any lookup failure, non-Int or non-positive
            // value yields null.
            val fieldOrNull = runCatching {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null)
            }.getOrNull()
            (fieldOrNull as? Int)?.takeIf { it > 0 }
        }
    }
}

package webview

import androidx.compose.runtime.Composer

object ComposableHolder {
    /**
     * Empty composable, set on a ComposeView to clear what it shows.
     */
    val content = f1.a_2(734359508, EmptyComposable, false)

    private object EmptyComposable : Function2<Composer, Int, Unit> {
        override fun invoke(composer: Composer, changed: Int) {
            // Skips when the change flags show no change and the composer allows skipping.
            if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            } else {
                composer.skipToGroupEnd()
            }
        }


    }
}

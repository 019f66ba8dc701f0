/*
 * Holds a shared composable that draws nothing, used to clear a ComposeView.
 */
package webview

import androidx.compose.runtime.Composable

object ComposableHolder {
    val content: @Composable () -> Unit = { EmptyComposable() }

    private object EmptyComposable {
        @Composable
        operator fun invoke() {
        }


    }
}

/*
 * Holds two shared composable lambdas that render nothing, for use wherever empty content is
 * required.
 */
package home.ui

import androidx.compose.runtime.Composable

object ComposableSingletons {
    @kotlin.jvm.JvmField
    val emptyContent: @Composable () -> Unit = {}

    @kotlin.jvm.JvmField
    val emptyContentAlt: @Composable () -> Unit = {}
}

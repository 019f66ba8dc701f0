/*
 * Wraps a callback as a no-argument function that passes ReloadState.True.
 */
package app.onboarding.compose

class ShowUpgradeSheetAction(private val onConfirm: (ReloadState) -> Unit) : () -> Unit {
    override fun invoke() {
        onConfirm(ReloadState.True)
    }
}

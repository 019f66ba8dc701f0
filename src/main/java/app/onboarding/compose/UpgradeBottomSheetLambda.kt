package app.onboarding.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterial3Api
class UpgradeBottomSheetLambda(
    private val sheetState: SheetState,
    private val onResult: (ReloadState) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * onResult gets ReloadState.False only after sheetState.hide() returns. The scope argument is
     * never used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
        onResult(ReloadState.False)
    }
}

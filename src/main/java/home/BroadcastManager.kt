/*
 * Extends the sheet controller with a receiver slot and a restore step: receiver stays null until
 * assigned from outside, and onUserLoaded copies the saved showBottomSheet flag into
 * bottomSheetState.
 */
package home

import android.content.BroadcastReceiver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import app.feature.BottomSheetController

/**
 * Home's sheet and toast state (BottomSheetController), the local-broadcast receiver Home registers
 * and the listener that receiver reports to.
 */
class BroadcastManager(
    lifecycleOwner: LifecycleOwner,
    val listener: HomeEventListener,
    savedStateHandle: SavedStateHandle?,
) : BottomSheetController(lifecycleOwner, savedStateHandle) {

    var receiver: BroadcastReceiver? = null

    /** Once the user is loaded, the sheet comes back as it was saved. */
    fun onUserLoaded() {
        // Nothing changes when the handle is null or holds no saved flag.
        savedStateHandle?.get<Boolean>("showBottomSheet")?.let { bottomSheetState.value = it }
    }
}

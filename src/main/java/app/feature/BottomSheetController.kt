/*
 * Holds a bottom-sheet visibility flag and a toast flag as state flows. Sheet changes are written
 * to the saved-state handle, and the toast flag starts from it. The constructor registers the
 * controller with the owner's lifecycle, so on destroy it disposes the shared subscriptions and
 * unregisters itself. An override of onDestroy must call through to keep that cleanup.
 */
package app.feature

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.SavedStateHandle
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class BottomSheetController(
    val lifecycleOwner: LifecycleOwner,
    val savedStateHandle: SavedStateHandle?,
) : LifecycleObserver {

    val bottomSheetState = MutableStateFlow(false)

    /**
     * This is the same MutableStateFlow object, not a read-only view, so a write through either
     * name is seen by both.
     */
    val bottomSheetVisible = bottomSheetState

    val toastState: MutableStateFlow<Boolean>

    init {
        // A missing key and a null handle both give false.
        val showToast = savedStateHandle?.get<Boolean>("showToast") ?: false
        toastState =  MutableStateFlow(showToast)
        lifecycleOwner.lifecycle.addObserver(this)
    }
    /**
     * Must stay below the init block, because toastState is only assigned there.
     */
    val toastFlow = toastState.asStateFlow()

    /** The presenter's subscriptions, disposed when the owner is destroyed. */
    val disposables = CompositeDisposable()

    fun setBottomSheetVisible(isVisible: Boolean) {
        bottomSheetState.value = isVisible
        savedStateHandle?.set("showBottomSheet", isVisible)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        disposables.dispose()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}

package app.feature

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.SavedStateHandle
import flows.StateFlows
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class BottomSheetController(
    val lifecycleOwner: LifecycleOwner,
    val savedStateHandle: SavedStateHandle?,
) : LifecycleObserver {

    val bottomSheetState = StateFlows.mutableStateFlow(false)

    val bottomSheetVisible = bottomSheetState

    val toastState: MutableStateFlow<Boolean>

    /**
     * The toast flag is restored from saved state and defaults to false when there is no handle or
     * no stored value. Registering here lets onDestroy run when the owner is destroyed.
     */
    init {
        val showToast = savedStateHandle?.get<Boolean>("showToast") ?: false
        toastState =  StateFlows.mutableStateFlow(showToast)
        lifecycleOwner.lifecycle.addObserver(this)
    }
    /**
     * This is declared after init, so toastState is already assigned when this initializer runs.
     */
    val toastFlow = toastState.asStateFlow()

    fun setBottomSheetVisible(isVisible: Boolean) {
        bottomSheetState.value = isVisible
        savedStateHandle?.b(isVisible, "showBottomSheet")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}

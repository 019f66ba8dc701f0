/*
 * Wraps a Boolean MutableState as a (Boolean) -> Unit callback; each call overwrites the stored
 * value.
 */
package app.onboarding.compose

import androidx.compose.runtime.MutableState

class BooleanStateSetter(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isValid: Boolean) {
        state.value = isValid
    }
}

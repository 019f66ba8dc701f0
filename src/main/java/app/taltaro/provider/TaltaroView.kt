/*
 * The presenter calls these for state changes, mandate verification, deep links and checkout.
 */
package app.taltaro.provider

import com.belbevel.android.payment.model.Checkout

interface TaltaroView {
    fun onStateChanged(state: TaltaroState?)
    fun startMandateVerification(mandateID: String?, customerIdentifier: String?)
    fun openDeepLink(deepLink: String?)
    fun startCheckout(data: Checkout?)
}

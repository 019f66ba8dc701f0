/*
 * View contract that the eKYC presenter and handlers drive, on top of WebViewHost.
 */
package app.ekyc

import web.container.WebViewHost

interface EKycView : WebViewHost {
    fun hideProgress2()

    fun onInitSuccess(mid: String?, shareCode: String?)

    fun showError()

    fun showSuccess()
}

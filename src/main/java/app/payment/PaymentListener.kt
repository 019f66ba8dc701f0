/*
 * Receives payment SDK outcomes: JSON data, an integer status, or an error.
 */
package app.payment

import org.json.JSONObject

interface PaymentListener {
    fun onSuccess(data: JSONObject)
    fun onStatus(status: Int)
    fun onError(data: JSONObject)
}

/*
 * Callback contract that receives a single message string.
 */
package home.ui

interface NativeCallback {
    fun onNativeMessage(message: String)
}

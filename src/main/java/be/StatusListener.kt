/*
 * Implementers react to loader and snackbar changes; nothing here decides when these calls fire.
 */
package be

/** The loader and snackbar events of a screen (FeatureActivity). */
interface StatusListener {
    fun showErrorSnackbar()

    fun showSuccessSnackbar()

    fun onLoaderShown()

    fun onLoaderHidden()

    fun onSnackbarShown()

    fun onSnackbarDismissed()
}

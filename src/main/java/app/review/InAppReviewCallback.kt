/*
 * Two outcomes of a review attempt; only an error carries text.
 */
package app.review

/** Tells the page how the in-app review ended. */
interface InAppReviewCallback {
    fun onReviewError(message: String)
    fun onReviewSuccess()
}

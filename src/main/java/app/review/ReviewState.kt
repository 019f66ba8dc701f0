/*
 * ReviewStateInfo uses None as its default state.
 */
package app.review

/** Where the in-app review stands: never asked, failed, or done. */
enum class ReviewState {
    None,
    Error,
    Completed,
}

package app.pages.model

/**
 * One walkthrough page: a small image (the 166x56dp box), a full-width image, then the title and
 * the description under them.
 */
data class PageModel(
    val image1: Int,
    val image2: Int,
    val title: String,
    val description: String,
)

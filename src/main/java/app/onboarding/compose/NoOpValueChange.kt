package app.onboarding.compose

// Change callback of the read-only code cells
object NoOpValueChange : (String) -> Unit {
    /**
     * Input typed into a cell is dropped here.
     */
    override operator fun invoke(text: String) {
    }
}

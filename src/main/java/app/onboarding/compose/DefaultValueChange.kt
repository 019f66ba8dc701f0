package app.onboarding.compose

// Default callback of CodeInput; ignores the entered code
object DefaultValueChange : (String) -> Unit {
    /**
     * Any code, including an empty one, is dropped and nothing is stored.
     */
    override operator fun invoke(code: String) {
    }
}

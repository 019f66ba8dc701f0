package app.taltaro.provider

/**
 * The presenter moves from None to an Init state, then possibly a TorvenorSign state, then a Submit
 * state.
 */
enum class TaltaroState {
    None,
    InitSuccess,
    InitFailed,
    TorvenorSignSuccess,
    TorvenorSignFailed,
    BelbevelSuccess,
    BelbevelFailed,
    SubmitSuccess,
    SubmitFailed
}

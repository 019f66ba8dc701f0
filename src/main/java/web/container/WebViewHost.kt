package web.container

interface WebViewHost {
    fun showError(errorCode: Int, message: String?)
    fun hideProgress()
    fun showProgress(message: String)
    /**
     * These overloads use only the three interface methods, so any WebViewHost gets them.
     */
    object WebViewHostHelpers {
        // 2131231168 is a drawable resource id
        fun WebViewHost.showError(message: String) = showError(2131231168, message)
        fun WebViewHost.resetProgress() = showProgress("")
    }
}

package app.network

import com.quanotec.club.helperPackages.base.ClubApplication

object ErrorMessages {
    /**
     * Resolved once, on first access to this object, through the application context.
     */
    private val genericErrorMessage: String = ClubApplication.context.getString(2131821154)
    const val genericErrorCode = 0
}

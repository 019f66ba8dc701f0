/*
 * Keeps a generic error code of 0 and a generic message loaded from string resources when the
 * object first initializes.
 */
package app.network

import com.quanotec.club.R
import com.quanotec.club.helperPackages.base.ClubApplication

object ErrorMessages {
    private val genericErrorMessage: String = ClubApplication.context.getString(R.string.something_went_wrong)
    const val genericErrorCode = 0
}

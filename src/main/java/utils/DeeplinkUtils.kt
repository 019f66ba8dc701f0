package utils

import android.content.Context
import app.prefs.AppPreferences
import app.review.ReviewState
import com.quanotec.club.helperPackages.review.InAppReviewManager

/** Keeps the last deep link the page opened, which sendDeepLink hands back to the page. */
fun saveDeeplink(deeplink: String?) = AppPreferences.putString("deeplink", deeplink)

/** Forgets the stored in-app review outcome, so the review may be asked for again. */
fun resetReviewState(context: Context) = InAppReviewManager.saveReviewState(ReviewState.None)

/*
 * Tracks an in-app review flow. Each instance holds an optional callback, a weak reference to the
 * activity and a ReviewManager slot. The companion keeps an in-progress flag shared by all
 * instances and stores the latest ReviewState in preferences. onReviewError clears that flag,
 * records Error with the current time and notifies the callback.
 */
package com.quanotec.club.helperPackages.review

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.review.InAppReviewCallback
import app.review.ReviewState
import app.review.ReviewStateInfo
import app.prefs.AppPreferences
import java.lang.ref.WeakReference

class InAppReviewManager(
    val callback: InAppReviewCallback?,
    activity: FragmentActivity?
) {

    /**
     * Weak, so the manager does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    val activityRef = WeakReference<Activity>(activity)

    var reviewManager: ReviewManager? = null

    companion object {
        /**
         * Shared by every instance; onReviewError resets it to false.
         */
        var reviewInProgress = false

        fun saveReviewState(state: ReviewState) {
            // Stores the state with the time in whole epoch seconds as JSON under one preferences
            // key, replacing any earlier value; for example, 1700000123456 ms is saved as
            // 1700000123.
            val stateString = Gson().toJson(
                ReviewStateInfo(
                    state = state,
                    timeInSeconds = System.currentTimeMillis() / 1000L
                ),
                object : TypeToken<ReviewStateInfo>() {}.type
            )
            AppPreferences.putString(
                "tp_club_in_app_review_state",
                stateString
            )
        }
    }

    fun onReviewError() {
        Log.d("InAppReviewManager", "error in review.")
        reviewInProgress = false
        saveReviewState(ReviewState.Error)
        callback?.onReviewError("review error.")
    }

}

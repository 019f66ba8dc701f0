package app.review

import com.google.gson.annotations.SerializedName

/** The stored review state and when it was reached (seconds since 1970). */
data class ReviewStateInfo(
    @SerializedName("state")
    val state: ReviewState = ReviewState.None,
    @SerializedName("time")
    val timeInSeconds: Long = 0L,
)

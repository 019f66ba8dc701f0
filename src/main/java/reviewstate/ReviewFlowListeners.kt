/*
 * Both listeners act on the same InAppReviewManager: the complete listener goes on only for a
 * successful request, and the failure listener calls onReviewError, so a failed request is handled
 * once.
 */
package reviewstate

import app.permissions.TaskResultListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.quanotec.club.helperPackages.review.InAppReviewManager

/**
 * The review request's outcome: a granted request launches the review flow, whose end
 * (TaskResultListener) stores Completed; a failed request ends the review with an error.
 */
class ReviewFlowCompleteListener(private val manager: InAppReviewManager) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        // A failed request is reported by ReviewFlowFailureListener.
        if (!task.isSuccessful) return
        // The activity is held weakly; if it is gone, the flow is not launched and the review ends
        // as an error.
        val activity = manager.activityRef.get() ?: return manager.onReviewError()
        @Suppress("UNCHECKED_CAST")
        (manager.reviewManager!!.launchReviewFlow(activity, task.result) as Task<String>)
            .addOnCompleteListener(TaskResultListener(1, manager))
    }
}

class ReviewFlowFailureListener(private val manager: InAppReviewManager) : OnFailureListener {
    override fun onFailure(e: Exception) {
        manager.onReviewError()
    }
}

package reviewstate

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.quanotec.club.helperPackages.review.InAppReviewManager

/** The review request's outcome: a request that did not succeed ends the review with an error. */
class ReviewFlowCompleteListener(private val manager: InAppReviewManager) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (!task.isSuccessful) {
            manager.onReviewError()
        }
    }
}

class ReviewFlowFailureListener(private val manager: InAppReviewManager) : OnFailureListener {
    override fun onFailure(e: Exception) {
        manager.onReviewError()
    }
}

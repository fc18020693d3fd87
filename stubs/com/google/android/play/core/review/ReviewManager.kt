// Stand-in for Play Core's ReviewManager: the review flow is granted and completes at once without UI.
package com.google.android.play.core.review

import android.app.Activity
import com.google.android.play.core.tasks.Task

class ReviewManager internal constructor() {
    fun requestReviewFlow(): Task<ReviewInfo> = Task.success(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Task.success(null)
}

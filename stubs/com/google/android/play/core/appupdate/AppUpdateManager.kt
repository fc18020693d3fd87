// Stand-in for Play Core's AppUpdateManager: reports that no update is available and never starts
// an update flow.
package com.google.android.play.core.appupdate

import android.app.Activity
import com.google.android.play.core.tasks.Task

class AppUpdateManager internal constructor() {
    val appUpdateInfo: Task<AppUpdateInfo> get() = Task.success(AppUpdateInfo())

    /** Returns whether an update flow was started, which it never is. */
    fun startUpdateFlowForResult(appUpdateInfo: AppUpdateInfo, appUpdateType: Int, activity: Activity, requestCode: Int): Boolean = false
}

// Stand-in for Play Core's AppUpdateInfo: says no update is available and no update type is allowed.
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo internal constructor() {
    fun updateAvailability(): Int = UpdateAvailability.UPDATE_NOT_AVAILABLE
    fun isUpdateTypeAllowed(type: Int): Boolean = false
}

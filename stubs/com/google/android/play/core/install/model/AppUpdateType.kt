// Stand-in for Play Core's AppUpdateType: the update flow types.
package com.google.android.play.core.install.model

object AppUpdateType {
    const val IMMEDIATE = 1
}

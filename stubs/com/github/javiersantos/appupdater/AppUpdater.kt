// Stand-in for AppUpdater: accepts its builder chain; start() finds no update and shows nothing.
package com.github.javiersantos.appupdater

import android.content.Context
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom

class AppUpdater(context: Context) {
    fun setUpdateFrom(updateFrom: UpdateFrom) = this
    fun setDisplay(display: Display) = this
    fun setTitleOnUpdateAvailable(title: String) = this
    fun setContentOnUpdateAvailable(content: String) = this
    fun setButtonUpdate(text: String) = this
    fun setButtonDismiss(text: String) = this
    fun setButtonDoNotShowAgain(text: String) = this
    fun setCancelable(cancelable: Boolean) = this

    /** Checks for an update; none is ever found, so nothing is shown. */
    fun start() {}
}

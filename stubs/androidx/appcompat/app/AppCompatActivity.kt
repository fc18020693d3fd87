// Stand-in for AndroidX AppCompat's AppCompatActivity: the framework Activity with the support-named
// fragment manager and action bar members mapped onto the framework ones.
package androidx.appcompat.app

import android.app.ActionBar
import android.app.Activity
import android.app.FragmentManager
import androidx.appcompat.widget.Toolbar

open class AppCompatActivity : Activity() {
    val supportFragmentManager: FragmentManager
        get() = fragmentManager

    val supportActionBar: ActionBar?
        get() = actionBar

    fun setSupportActionBar(toolbar: Toolbar?) {
        setActionBar(toolbar)
    }

    // Only an override point for Login; nothing calls it on an activity.
    open fun onTerminate() {
    }
}

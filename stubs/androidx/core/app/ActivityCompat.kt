// Stand-in for AndroidX Core's ActivityCompat: permission check and request through the framework
// Activity.
package androidx.core.app

import android.app.Activity
import android.content.Context

object ActivityCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkSelfPermission(permission)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<out String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}

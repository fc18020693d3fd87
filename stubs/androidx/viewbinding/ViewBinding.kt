// Stand-in for AndroidX ViewBinding's ViewBinding: the interface the generated binding classes
// implement.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    fun getRoot(): View
}

// Stand-in for AndroidX ConstraintLayout: a vertical LinearLayout (the app's layouts use no
// constraint attributes).
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class ConstraintLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}

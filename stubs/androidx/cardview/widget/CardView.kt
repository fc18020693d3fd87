// Stand-in for AndroidX CardView: a plain FrameLayout.
package androidx.cardview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class CardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

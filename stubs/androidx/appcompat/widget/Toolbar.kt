// Stand-in for AndroidX AppCompat's Toolbar: the framework Toolbar, inflatable from layouts.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

open class Toolbar(context: Context, attrs: AttributeSet?) : android.widget.Toolbar(context, attrs)

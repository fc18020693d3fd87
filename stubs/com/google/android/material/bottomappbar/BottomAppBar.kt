// Stand-in for Material Components' BottomAppBar: a plain FrameLayout holding the bar's children.
package com.google.android.material.bottomappbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class BottomAppBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

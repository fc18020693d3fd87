package com.syvemex.app.Model

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Frame that holds the player's video view. */
class MovieWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

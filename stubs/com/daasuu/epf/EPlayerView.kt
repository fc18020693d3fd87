// Stand-in for ExoPlayerFilter's EPlayerView: a plain FrameLayout that keeps the player and the
// filter set on it and whether it is resumed; it renders nothing.
package com.daasuu.epf

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.daasuu.epf.filter.GlFilter
import com.google.android.exoplayer2.SimpleExoPlayer

class EPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var player: SimpleExoPlayer? = null
        private set
    var glFilter: GlFilter? = null
    var isResumed = false
        private set

    fun setSimpleExoPlayer(player: SimpleExoPlayer): EPlayerView {
        this.player = player
        return this
    }

    fun onResume() {
        isResumed = true
    }

    fun onPause() {
        isResumed = false
    }
}

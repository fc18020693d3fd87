// Stand-in for ExoPlayer 2's PlayerView: a FrameLayout holding the player that inflates the app's
// controller layout (exo_playback_control_view) into itself; exo_play / exo_pause set playWhenReady.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer
import com.syvemex.app.R

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var player: SimpleExoPlayer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this, true)
        findViewById<View>(R.id.exo_play)?.setOnClickListener { player?.playWhenReady = true }
        findViewById<View>(R.id.exo_pause)?.setOnClickListener { player?.playWhenReady = false }
    }
}

// Stand-in for ExoPlayer 2's C: the constants the app and its data sources use.
package com.google.android.exoplayer2

object C {
    const val LENGTH_UNSET = -1L
    const val RESULT_END_OF_INPUT = -1
}

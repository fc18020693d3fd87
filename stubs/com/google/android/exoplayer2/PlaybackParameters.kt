// Stand-in for ExoPlayer 2's PlaybackParameters: holds the playback speed.
package com.google.android.exoplayer2

class PlaybackParameters(val speed: Float)

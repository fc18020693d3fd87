// Stand-in for ExoPlayer 2's SeekParameters: holds the tolerances before and after a seek target.
package com.google.android.exoplayer2

class SeekParameters(val toleranceBeforeUs: Long, val toleranceAfterUs: Long)

// Stand-in for ExoPlayer 2's DataSpec: the uri, start position and length of a read.
package com.google.android.exoplayer2.upstream

import com.google.android.exoplayer2.C

class DataSpec(val uri: android.net.Uri, val position: Long = 0, val length: Long = C.LENGTH_UNSET)

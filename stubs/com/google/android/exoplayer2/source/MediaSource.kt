// Stand-in for ExoPlayer 2's MediaSource: the uri of some media and the factory of the data source
// that reads it.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri
    val dataSourceFactory: DataSource.Factory
}

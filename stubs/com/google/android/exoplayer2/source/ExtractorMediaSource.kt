// Stand-in for ExoPlayer 2's ExtractorMediaSource: a media source for a single container file.
package com.google.android.exoplayer2.source

import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

class ExtractorMediaSource(
    override val uri: Uri,
    override val dataSourceFactory: DataSource.Factory,
    val extractorsFactory: DefaultExtractorsFactory,
    val eventHandler: Handler?,
    val eventListener: EventListener?
) : MediaSource {
    interface EventListener
}

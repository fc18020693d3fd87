// Stand-in for ExoPlayer 2's SimpleExoPlayer: keeps the playback state the app sets and reads, and on
// prepare reads the whole media stream through its data source and checks it is an MP4 (no decoding).
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.ByteArrayOutputStream
import java.io.IOException

class SimpleExoPlayer private constructor(val context: Context) {

    class Builder(private val context: Context) {
        fun build(): SimpleExoPlayer = SimpleExoPlayer(context)
    }

    var playWhenReady = false
    var playbackParameters = PlaybackParameters(1f)
    var currentPosition = 0L
        private set
    var currentWindowIndex = 0
        private set
    private var seek = SeekParameters(0, 0)
    val seekParameters: SeekParameters get() = seek

    /** The failure of the last prepare (not an MP4, or reading threw), or null. */
    var playerError: Exception? = null
        private set
    /** The bytes the last successful prepare read, until stop or release. */
    var loadedData: ByteArray? = null
        private set
    var isReleased = false
        private set

    fun setSeekParameters(seekParameters: SeekParameters?) {
        seek = seekParameters ?: SeekParameters(0, 0)
    }

    fun seekTo(windowIndex: Int, positionMs: Long) {
        currentWindowIndex = windowIndex
        currentPosition = positionMs
    }

    fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
        if (resetPosition) seekTo(0, 0)
        playerError = null
        loadedData = null
        try {
            val bytes = readAll(mediaSource)
            if (bytes.size < 8 || String(bytes, 4, 4, Charsets.US_ASCII) != "ftyp") {
                throw IOException("Not an MP4 stream: ${mediaSource.uri}")
            }
            loadedData = bytes
        } catch (e: Exception) {
            playerError = e
        }
    }

    private fun readAll(mediaSource: MediaSource): ByteArray {
        val dataSource = mediaSource.dataSourceFactory.createDataSource()
        val out = ByteArrayOutputStream()
        try {
            dataSource.open(DataSpec(mediaSource.uri))
            val buffer = ByteArray(8192)
            while (true) {
                val n = dataSource.read(buffer, 0, buffer.size)
                if (n == C.RESULT_END_OF_INPUT) break
                out.write(buffer, 0, n)
            }
        } finally {
            dataSource.close()
        }
        return out.toByteArray()
    }

    fun stop() {
        loadedData = null
    }

    fun release() {
        stop()
        isReleased = true
    }
}

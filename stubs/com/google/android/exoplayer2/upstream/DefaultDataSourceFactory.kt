// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: makes data sources that read content://,
// android.resource://, file:// (or plain path) and http(s):// URIs.
package com.google.android.exoplayer2.upstream

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DefaultDataSourceFactory(private val context: Context, private val userAgent: String) : DataSource.Factory {

    override fun createDataSource(): DataSource = UriDataSource()

    private inner class UriDataSource : DataSource {
        private var input: InputStream? = null
        private var remaining = C.LENGTH_UNSET
        override var uri: Uri? = null

        override fun open(dataSpec: DataSpec): Long {
            uri = dataSpec.uri
            var available = C.LENGTH_UNSET
            val stream = when (dataSpec.uri.scheme) {
                "http", "https" -> {
                    val connection = URL(dataSpec.uri.toString()).openConnection() as HttpURLConnection
                    connection.setRequestProperty("User-Agent", userAgent)
                    available = connection.contentLengthLong
                    connection.inputStream
                }
                "content", "android.resource" -> context.contentResolver.openInputStream(dataSpec.uri)!!
                else -> {
                    val file = File(dataSpec.uri.path!!)
                    available = file.length()
                    FileInputStream(file)
                }
            }
            input = stream
            var skipped = 0L
            // A position past the end only stops the skip and leaves zero bytes, where the
            // library's file source throws an EOFException.
            while (skipped < dataSpec.position) {
                val n = stream.skip(dataSpec.position - skipped)
                if (n <= 0) break
                skipped += n
            }
            if (available >= 0) available = maxOf(0, available - dataSpec.position)
            remaining = when {
                dataSpec.length == C.LENGTH_UNSET -> available
                available == C.LENGTH_UNSET -> dataSpec.length
                else -> minOf(dataSpec.length, available)
            }
            return remaining
        }

        override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
            if (readLength == 0) return 0
            if (remaining == 0L) return C.RESULT_END_OF_INPUT
            val max = if (remaining == C.LENGTH_UNSET) readLength else minOf(readLength.toLong(), remaining).toInt()
            val n = input!!.read(buffer, offset, max)
            if (n == -1) return C.RESULT_END_OF_INPUT
            if (remaining != C.LENGTH_UNSET) remaining -= n
            return n
        }

        override fun close() {
            input?.close()
            input = null
            uri = null
        }
    }
}

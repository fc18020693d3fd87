// Stand-in for ExoPlayer 2's DataSource: a readable stream of bytes opened for a DataSpec.
package com.google.android.exoplayer2.upstream

interface DataSource {
    fun interface Factory {
        fun createDataSource(): DataSource
    }

    /** Returns the number of bytes that can be read, or C.LENGTH_UNSET. */
    fun open(dataSpec: DataSpec): Long

    /** Returns the number of bytes read, or C.RESULT_END_OF_INPUT at the end. */
    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int
    val uri: android.net.Uri?
    fun close()
}

// Stand-in for the Cast framework's MediaQueueItem: a queue entry holding a MediaInfo.
package com.google.android.gms.cast

class MediaQueueItem private constructor(val media: MediaInfo) {
    class Builder(private val media: MediaInfo) {
        fun build() = MediaQueueItem(media)
    }
}

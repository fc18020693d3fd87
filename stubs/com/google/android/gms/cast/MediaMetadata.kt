// Stand-in for the Cast framework's MediaMetadata: a media type and its string fields.
package com.google.android.gms.cast

class MediaMetadata(val mediaType: Int) {
    private val strings = HashMap<String, String>()

    fun putString(key: String, value: String) {
        strings[key] = value
    }

    companion object {
        const val MEDIA_TYPE_MOVIE = 1
        const val KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE"
    }
}

/*
 * Holds one reading entry parsed by Gson, mapping the JSON video keys onto properties with
 * different names.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

data class Reading(
    @SerializedName("videoDuration")
    val duration: String,

    @SerializedName("videoSize")
    val videoSize: String,

    @SerializedName("videoTitle")
    val title: String,

    @SerializedName("videoId")
    val videoId: String,

    @SerializedName("readingTitle")
    val readingTitle: String,

    var progressData: Int = -1,

    var downloadStatus: Boolean = false,

    val type: String,

    val sectionId: Int = 0,

    val videoProgress:Long=0
)

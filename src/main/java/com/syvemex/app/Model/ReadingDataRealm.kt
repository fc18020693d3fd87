/*
 * Stores a reading's video details in Realm, with most of the fields of Reading plus order. The
 * no-argument constructor gives an empty object, and the ten-argument one sets every field.
 */
package com.syvemex.app.Model

import io.realm.RealmObject

open class ReadingDataRealm : RealmObject {

    var title: String = ""
    var videoId: String = ""
    var duration: String = ""
    /**
     * Starts true here, while Reading starts downloadStatus at false; progressData likewise starts
     * at 0 here but at -1 in Reading.
     */
    var downloadStatus: Boolean = true
    var videoSize: String = ""
    var progressData: Int = 0
    var type: String = ""
    var order: Int = 0
    var videoProgress: Long=0
    var readingTitle: String = ""

    /**
     * Realm creates instances through this constructor.
     */
    constructor()

    constructor(
        title: String,
        videoId: String,
        duration: String,
        downloadStatus: Boolean,
        videoSize: String,
        progressData: Int,
        type: String,
        order: Int,
        videoProgress: Long,
        readingTitle:String
    ) {
        this.title = title
        this.videoId = videoId
        this.duration = duration
        this.downloadStatus = downloadStatus
        this.videoSize = videoSize
        this.progressData = progressData;
        this.type = type
        this.order = order;
        this.videoProgress = videoProgress;
        this.readingTitle = readingTitle;
    }

}

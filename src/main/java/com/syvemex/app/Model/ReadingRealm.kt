/*
 * Stores one reading's video details, download state and playback progress in Realm, tagged with
 * user and section ids.
 */
package com.syvemex.app.Model

import io.realm.RealmObject

/**
 * Defaults on every parameter give Realm its required no-argument constructor.
 */
open class ReadingRealm(
        var title: String = "",
        var videoId: String = "",
        var duration: String = "",
        var downloadStatus: Boolean = true,
        var videoSize: String = "",
        var progressData: Int = 0,
        var type: String = "",
        var userId: Long = 0,
        var sectionId: Int = 0,
        var videoProgress: Long = 0,
        var readingTitle: String = ""
) : RealmObject()

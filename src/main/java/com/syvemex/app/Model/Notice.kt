/*
 * Holds two notice texts that Gson reads from a reply, each paired with a confirmation flag kept
 * as a string. Both flags start as "false" and change only through the two setters.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

data class Notice(
    @SerializedName("first_notice")
    val firstNotice: String,
    @SerializedName("second_notice")
    val secondNotice: String
) {
    private var confirmedFirst = "false"
    private var confirmedSecond = "false"

    fun setConfirmedFirstNotice(confirmed: String) {
        confirmedFirst = confirmed
    }

    fun setConfirmedSecondNotice(confirmed: String) {
        confirmedSecond = confirmed
    }
}

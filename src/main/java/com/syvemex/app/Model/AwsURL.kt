/*
 * Gson maps a reply's "link" field into this single-value holder for a download link.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

data class AwsURL(
    @SerializedName("link")
    val link: String
)

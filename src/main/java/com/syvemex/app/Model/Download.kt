/*
 * Gson fills this from a reply's "public_name" and "link" fields.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

data class Download(
    @SerializedName("public_name")
    val publicName: String,
    @SerializedName("link")
    val link: String
)

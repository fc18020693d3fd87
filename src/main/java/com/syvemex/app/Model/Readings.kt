/*
 * Gson model of one section's readings; downloadCount has no annotation, so Gson matches it by
 * field name.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

data class Readings(
    @SerializedName("readings")
    val readings: List<Reading>,
    @SerializedName("sectionTitle")
    val section: String,
    var downloadCount: Int
)

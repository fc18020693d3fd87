/*
 * Gson fills this from a token reply: the token, its "expiry" number and the allowed reading
 * sections.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Jwt(
    @SerializedName("jwt")
    val Jwt: String,
    @SerializedName("expiry")
    val JwtExpiry: Int,
    @SerializedName("allowed_readings")
    val AllowedReadings: ArrayList<Readings>
)

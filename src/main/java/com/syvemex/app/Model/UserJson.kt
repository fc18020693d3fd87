/*
 * Holds the user record parsed by Gson: account fields, a JWT and its expiry, a download limit, an
 * API key, an AWS flag, and the permitted readings grouped by section.
 */
package com.syvemex.app.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * SerializedName maps the mixed-style JSON keys onto Kotlin names; allowedReadings nests Readings,
 * so one parse fills every section.
 */
data class UserJson(
    @SerializedName("allowed_readings")
    val AllowedReadings: ArrayList<Readings>,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("ID")
    val ID: String,
    @SerializedName("jwt")
    val Jwt: String,
    @SerializedName("expiry")
    val JwtExpiry: Int,
    @SerializedName("user_activation_key")
    val userActivationKey: String,
    @SerializedName("user_email")
    val userEmail: String,
    @SerializedName("user_login")
    val userLogin: String,
    @SerializedName("user_nicename")
    val userNicename: String,
    @SerializedName("user_pass")
    val userPass: String,
    @SerializedName("user_registered")
    val userRegistered: String,
    @SerializedName("user_status")
    val userStatus: String,
    @SerializedName("user_url")
    val userUrl: String,
    @SerializedName("download_limit")
    val downloadLimit: Int,
    @SerializedName("vimeo_API_key")
    val vimeoAPIKey: String,
    @SerializedName("allowAWS")
    val allowAWS: Boolean
)

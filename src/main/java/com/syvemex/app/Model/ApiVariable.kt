package com.syvemex.app.Model

/**
 * Where the two servers live and the bearer tokens sent to them. They are settings: each run sets
 * the JVM system properties api.baseUrl, api.baseUrlVimeo, api.authToken and api.vimeoToken
 * (the local server stand-in does so when it starts); the defaults point at this machine.
 */
class ApiVariable {
    val baseUrl: String = System.getProperty("api.baseUrl", "http://localhost:8089/api/")
    val baseUrlVimeo: String = System.getProperty("api.baseUrlVimeo", "http://localhost:8089/videos/")
    val authToken: String = System.getProperty("api.authToken", "")
    val vimeoToken: String = System.getProperty("api.vimeoToken", "")
}

/*
 * Result callbacks for the login flow's requests. They come in success and failure pairs for
 * login, notices, token and readings, with extra callbacks for a server error message and token
 * expiry.
 */
package com.syvemex.app.Model

interface LoginListener {
    fun onSuccess(result: String?, userData: UserJson)
    fun onFailure(e: Exception?)
    fun onFailureLoginMassage(error: ErrorApi)
    fun onSuccessNotices(result: String?, noticeData: Notice)
    fun onFailureNotices()
    fun onSuccessJwt(result: String, jwt: Jwt)
    fun onExpireJwt(e: Exception?)
    fun onFailureJwt(e: Exception?)
    fun onSuccessReading(result: AllowedReadings)
    fun onFailureReading(e: Exception?)
}

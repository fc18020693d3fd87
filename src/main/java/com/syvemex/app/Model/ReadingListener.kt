/*
 * Reports how fetching a reading ended: a failure with a nullable exception, or success with
 * strings, position, header and a file.
 */
package com.syvemex.app.Model

import java.io.File
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException

interface ReadingListener {

    /* If error in download */
    fun onFailure(e: Exception?)

    /**
     * Java callers must handle these checked exceptions.
     */
    @Throws(UnsupportedEncodingException::class, GeneralSecurityException::class)
    fun onSuccess(
        result: String?,
        readingsData: String,
        position: Int,
        header: Int,
        encryptedFile: File
    )
}

/*
 * Callbacks that report a download's start, progress, success or failure. Every callback except
 * onStart also carries a position.
 */
package com.syvemex.app.Model

interface OnEventListenerDownload {

    /* This is the start operation. */
    fun onStart(result: String)

    /* This is the progress update. */
    fun onProgress(result: Int, position: Int)

    /* When download is complete */
    fun onSuccess(result: String, position: Int,header:Int)

    /* If error in download */
    fun onFailure(e: Exception?, position: Int)
}

/*
 * Downloads a reading's video for offline use, taking the AWS path or the Vimeo path depending on
 * the aws flag. The AWS path hands everything to ApiCalls.getAWS along with this fragment. The
 * Vimeo path fetches the download list, takes its "SD 540p" link and passes it to
 * encryptVideo. Any throwable from either path hides the spinner and shows a long snackbar with
 * the error text.
 */
package com.syvemex.app.View

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.syvemex.app.Api.ApiCalls
import com.syvemex.app.Model.Download
import com.syvemex.app.Model.UserRealm
import com.syvemex.app.R
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 *      This method determines if we grab the file from vimeo or AWS, based on the variable "aws"
 *      when the whole process fails, an error snackbar is displayed telling the user to press ok.
 */
internal suspend fun ReadingsFragment.downloadVideo(
    uiScope: CoroutineScope,
    aws: Boolean,
    awsURL: String,
    vimeoURL: String,
    selectedIndex: Int,
    offlineIndex: Int,
    mEncryptedFile: File,
    videoId: String,
    header: Int,
    user: UserRealm
) {
    try {
        if (aws) {
            // AWS Flow
            uiScope.async {
                // An unset fragmentContext throws, which ends in the snackbar.
                ApiCalls.getAWS(videoId, selectedIndex, header, mEncryptedFile, fragmentContext, this@downloadVideo)
            }.await()
            // awsURL is only logged, as it was passed in.
            Log.d("awsURL", awsURL)
        } else {

            // Vimeo Flow
            val result: ArrayList<Download> =
                uiScope.async {
                    ApiCalls.getVimeoUrl(videoId, user.vimeoAPIKey, fragmentContext)
                }.await()
            // If several downloads are named "SD 540p", the last one wins; if none is, the
            // vimeoURL passed in is used.
            var downloadUrl = vimeoURL
            for (download in result) {
                if (download.publicName == "SD 540p")
                    downloadUrl = download.link
            }
            Log.d("vimeo", downloadUrl)
            // If selectedIndex is outside listReadings, the lookup throws and the catch block
            // runs.
            encryptVideo(
                downloadUrl, selectedIndex, offlineIndex,
                listReadings[selectedIndex], mEncryptedFile, ""
            )
        }
    } catch (e: CancellationException) {
        // A cancelled scope ends the download quietly; the view may already be gone.
        throw e
    } catch (t: Throwable) {
        /* When whole pipeline fails */
        spinKit.visibility = View.INVISIBLE
        val snackbar = Snackbar.make(
            requireView().findViewById<FrameLayout>(R.id.frame),
            t.toString(), Snackbar.LENGTH_LONG
        )
        snackbar.setAction(resources.getString(R.string.ok)) { snackbar.dismiss() }
        snackbar.setActionTextColor(Color.GREEN)
        snackbar.anchorView = fabBtn
        snackbar.view.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        snackbar.show()

        Log.e("onErrorResponse", t.toString())
    }
}

/*
 * Downloads a reading's video for offline use, taking the AWS path or the Vimeo path depending on
 * the aws flag. The AWS path hands everything to ApiCalls.getAWS along with this fragment. The
 * Vimeo path fetches the download list, stores the "SD 540p" link in vimeoURL and passes it to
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 *      This method determines if we grab the file from vimeo or AWS, based on the variable "aws"
 *      when the whole process fails, an error snackbar is displayed telling the user to press ok.
 */
internal suspend fun ReadingsFragment.downloadImage(
    uiScope: CoroutineScope,
    aws: Boolean,
    awsURL: Ref.ObjectRef<String>,
    vimeoURL: Ref.ObjectRef<String>,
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
                // A null contextt makes the !! throw, which ends in the snackbar.
                ApiCalls.getAWS(videoId, selectedIndex, header, mEncryptedFile, contextt!!, this@downloadImage)
            }.await()
            // This function never writes awsURL, so the logged value is whatever it held before.
            Log.d("awsURL", awsURL.element)
        } else {

            // Vimeo Flow
            val result: ArrayList<Download> =
                uiScope.async {
                    ApiCalls.getVimeoUrl(videoId, user.vimeoAPIKey, contextt!!)
                }.await()
            // If several downloads are named "SD 540p", the last one wins; if none is, vimeoURL
            // keeps its previous value.
            for (download in result) {
                if (download.publicName == "SD 540p")
                    vimeoURL.element = download.link
            }
            Log.d("vimeo", vimeoURL.element)
            // If selectedIndex is outside listReadings, the lookup throws and the catch block
            // runs.
            encryptVideo(
                vimeoURL.element, selectedIndex, offlineIndex,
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

/*
 * Downloads a URL, after optionally decrypting the URL string itself, and writes the body through
 * an AES counter-mode cipher into a local file. execute() starts on the main dispatcher, calls
 * onStart, runs doInBackground on Dispatchers.IO, then calls onSuccess only for a "Success"
 * result. Errors reach onFailure inside doInBackground, then are rethrown and turned into a
 * message string in execute. cancel() sets a flag the read loop checks per chunk, deletes the file
 * and cancels the job.
 */
package com.syvemex.app.Utils

import android.content.Context
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.syvemex.app.Model.OnEventListenerDownload
import com.syvemex.app.Model.Reading
import com.tozny.crypto.android.AesCbcWithIntegrity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class DownloadAndEncrypt(

    url: String,
    file: File, mSecretKeySpec: SecretKeySpec, mIvParameterSpec: IvParameterSpec, context: Context,
    position: Int,
    header: Int,
    listData: Reading,
    callback: OnEventListenerDownload,
    keys: String
) : CoroutineScope {

    private val listData: Reading = listData
    private var job: Job = Job()
    private val mUrl: String = url
    private val mKeys: String = keys
    private val mFile: File = file
    private val secretKeySpec: SecretKeySpec = mSecretKeySpec
    private val ivParameterSpec: IvParameterSpec = mIvParameterSpec
    private var mCipher: Cipher? = null
    val AES_TRANSFORMATION: String = "AES/CTR/NoPadding"
    private val mCallBack: OnEventListenerDownload = callback
    private val mContext: Context = context
    private val locationPosition: Int = position
    private val headerPosition: Int = header
    private var isPaused = false
    private var isCancelled = false
    private var mBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManagerCompat? = null

    /**
     * Coroutines started here run on the main thread as children of job, so job.cancel() in
     * cancel() cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancel() {
        isCancelled = true
        mFile.delete()
        job.cancel()
    }

    fun pause(bytesRead: Int): Int {
        isPaused = true
        return bytesRead
    }

    fun execute() = launch {
        Log.w("AWS", mUrl)
        // This check runs before onStart and outside the try, so an empty URL is not reported to
        // the listener.
        require(mUrl.isNotEmpty()) { "You need to supply a url to a clear MP4 file to download and encrypt, or modify the code to use a local encrypted mp4" }

        onPreExecute()
        // Any exception becomes its message, which onPostExecute ignores unless it is exactly
        // "Success".
        val result = try {
            doInBackground()
        } catch (e: Exception) {
            Log.d("error", e.message.toString())
            e.message.toString()
        }
        onPostExecute(result)
    }

    private suspend fun doInBackground(): String {

        return withContext(Dispatchers.IO) {

            try {
                // the supplied url is encrypted with the given keys; the video-host path passes it clear with no keys
                Log.d("aws", "here")
                val dURL:String = if (mKeys.isEmpty()) mUrl else
                    AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(mUrl), AesCbcWithIntegrity.keys(mKeys))

                val url = URL(dURL)

                val connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // this will be useful so that you can show a typical 0-100% progress bar
                val fileLength = connection.contentLength

                // Checked before the file is opened, so a non-200 reply throws without touching
                // mFile.
                if (connection.responseCode != HttpURLConnection.HTTP_OK)
                    throw IOException("server error: ${connection.responseCode}, ${connection.responseMessage}")

                // download the file
                val input = connection.inputStream
                val fileOutput = FileOutputStream(mFile)
                // CTR decryption XORs the same keystream as encryption, so the file gets the
                // download enciphered under this key and IV; reading it back needs the same pair.
                mCipher = Cipher.getInstance(AES_TRANSFORMATION).apply {
                    init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                }

                val output = CipherOutputStream(fileOutput, mCipher)

                var total: Long = 0
                // Reads may return fewer bytes than this 1 MiB buffer, so only count bytes are
                // tallied and written.
                val data = ByteArray(1024 * 1024)
                var count: Int
                var completed: Int = 0

                while (input.read(data).also { count = it } != -1) {

                    total += count

                    // With no length from the server (-1 or 0) no percentage is reported.
                    val percent = if (fileLength > 0) (100 * total / fileLength).toInt() else 0
                    // Example: fileLength 2,000,000 and a first read of 1,048,576 bytes give 52,
                    // so onProgress fires once with 52; it runs on the IO thread.
                    if (percent > completed) {
                        mCallBack.onProgress(percent, locationPosition)
                        completed = percent
                    }
                    output.write(data, 0, count)
                    // Checked only after the chunk is written; breaking still closes the streams
                    // and returns "Success" from this block.
                    if (isCancelled) {
                        break
                    }
                    pause(count)
                }

                input.close()
                output.close()
                connection.disconnect()
                return@withContext "Success"
            } catch (e: Exception) {
                Log.e("Internet error", e.toString())
                // Runs on the IO thread; the rethrow lets execute produce a non-"Success" result.
                mCallBack.onFailure(e, locationPosition)
                throw e
            }
        }
    }

    private fun onPreExecute() {
        mCallBack.onStart(this.listData.videoId)
        Log.d("video", this.listData.videoId)
        notificationManager = NotificationManagerCompat.from(mContext)
    }

    private fun onPostExecute(result: String) {
        // Positions come from the constructor unchanged.
        if (result == "Success")
            mCallBack.onSuccess(result, locationPosition, headerPosition)
    }

}

// Stand-in for Volley's RequestQueue: add() sends the request with HttpURLConnection on a
// background thread (GET, or POST with the request's body; headers from getHeaders(); bodies read
// as UTF-8; 2.5 s timeouts, no retries) and delivers the parsed reply or a VolleyError on the main
// looper.
package com.android.volley

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class RequestQueue internal constructor() {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun <T> add(request: Request<T>): Request<T> {
        thread(isDaemon = true, name = "volley-request") {
            try {
                val parsed = request.parse(fetch(request))
                mainHandler.post { request.deliverResponse(parsed) }
            } catch (e: Exception) {
                val error = e as? VolleyError ?: VolleyError(e.toString(), e)
                mainHandler.post { request.deliverError(error) }
            }
        }
        return request
    }

    private fun fetch(request: Request<*>): String {
        val conn = URL(request.url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 2500
            conn.readTimeout = 2500
            conn.requestMethod = if (request.method == Request.Method.POST) "POST" else "GET"
            for ((name, value) in request.getHeaders()) conn.setRequestProperty(name, value)
            if (request.method == Request.Method.POST) {
                request.body()?.let { (type, bytes) ->
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", type)
                    conn.outputStream.use { it.write(bytes) }
                }
            }
            val status = conn.responseCode
            if (status !in 200..299) throw VolleyError("HTTP $status", statusCode = status)
            return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            conn.disconnect()
        }
    }
}

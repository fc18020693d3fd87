// Stand-in for Volley's Request: method, URL, overridable headers and form params, and the error
// listener. Subclasses turn the reply body into T and deliver it; RequestQueue does the sending.
package com.android.volley

import java.net.URLEncoder

abstract class Request<T>(
    internal val method: Int,
    internal val url: String,
    private val errorListener: Response.ErrorListener?
) {
    object Method {
        const val GET = 0
        const val POST = 1
    }

    @Throws(AuthFailureError::class)
    open fun getHeaders(): Map<String, String> = emptyMap()

    @Throws(AuthFailureError::class)
    open fun getParams(): Map<String, String>? = null

    /** Content type and bytes sent with a POST: getParams() url-encoded, or null when there are none. */
    internal open fun body(): Pair<String, ByteArray>? {
        val params = getParams()
        if (params.isNullOrEmpty()) return null
        val form = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        return "application/x-www-form-urlencoded; charset=UTF-8" to form.toByteArray(Charsets.UTF_8)
    }

    internal abstract fun parse(body: String): T

    internal abstract fun deliverResponse(response: T)

    internal fun deliverError(error: VolleyError) {
        errorListener?.onErrorResponse(error)
    }
}

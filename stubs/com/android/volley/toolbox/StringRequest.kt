// Stand-in for Volley's StringRequest: delivers the reply body as a String.
package com.android.volley.toolbox

import com.android.volley.Request
import com.android.volley.Response

open class StringRequest(
    method: Int,
    url: String,
    private val listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) : Request<String>(method, url, errorListener) {
    override fun parse(body: String): String = body

    override fun deliverResponse(response: String) {
        listener.onResponse(response)
    }
}

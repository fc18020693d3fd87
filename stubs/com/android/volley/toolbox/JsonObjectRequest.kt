// Stand-in for Volley's JsonObjectRequest: sends jsonRequest (if any) as a JSON POST body and
// delivers the reply parsed with org.json.JSONObject (a parse failure reaches the error listener).
package com.android.volley.toolbox

import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject

open class JsonObjectRequest(
    method: Int,
    url: String,
    private val jsonRequest: JSONObject?,
    private val listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : Request<JSONObject>(method, url, errorListener) {
    override fun body(): Pair<String, ByteArray>? =
        jsonRequest?.let { "application/json; charset=utf-8" to it.toString().toByteArray(Charsets.UTF_8) }

    override fun parse(body: String): JSONObject = JSONObject(body)

    override fun deliverResponse(response: JSONObject) {
        listener.onResponse(response)
    }
}

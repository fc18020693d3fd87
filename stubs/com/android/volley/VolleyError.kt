// Stand-in for Volley's VolleyError: the error handed to a Response.ErrorListener. statusCode is
// the HTTP status of a non-2xx reply (null when no reply came, e.g. an IOException, kept as cause).
package com.android.volley

open class VolleyError(message: String? = null, cause: Throwable? = null, val statusCode: Int? = null) :
    Exception(message, cause)

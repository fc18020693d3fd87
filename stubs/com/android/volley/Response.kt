// Stand-in for Volley's Response: holds the two callback types a request reports through.
package com.android.volley

object Response {
    fun interface Listener<T> {
        fun onResponse(response: T)
    }

    fun interface ErrorListener {
        fun onErrorResponse(error: VolleyError)
    }
}

// Stand-in for Volley's AuthFailureError: the error that getHeaders()/getParams() may declare.
package com.android.volley

class AuthFailureError(message: String? = null) : VolleyError(message)

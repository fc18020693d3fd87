// Stand-in for Volley's toolbox Volley: makes a RequestQueue that is ready to send at once.
package com.android.volley.toolbox

import android.content.Context
import com.android.volley.RequestQueue

object Volley {
    @JvmStatic
    fun newRequestQueue(context: Context): RequestQueue = RequestQueue()
}

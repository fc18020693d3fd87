/*
 * Gives the Cast framework its options: one fixed receiver application id and an empty list of
 * extra session providers.
 */
package com.syvemex.app.Utils

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
                .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
                .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider?> {
        // listOfNotNull with no arguments returns an empty list.
        return listOfNotNull()
    }
}

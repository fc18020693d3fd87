// Stand-in for the Cast framework's OptionsProvider: supplies the Cast options and extra session providers.
package com.google.android.gms.cast.framework

import android.content.Context

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions
    fun getAdditionalSessionProviders(context: Context): List<SessionProvider?>?
}

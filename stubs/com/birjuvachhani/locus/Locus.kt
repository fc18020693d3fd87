// Stand-in for Locus: delivers the framework LocationManager's last known location (GPS, network,
// fused, then passive) on the main thread when a location permission is granted, else an error.
package com.birjuvachhani.locus

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class LocusResult(val location: Location?, val error: Throwable?)

object Locus {
    private val providers = listOf(
        LocationManager.GPS_PROVIDER,
        LocationManager.NETWORK_PROVIDER,
        LocationManager.FUSED_PROVIDER,
        LocationManager.PASSIVE_PROVIDER
    )

    fun getCurrentLocation(context: Context, onResult: (LocusResult) -> Unit) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        // Without a granted permission, this stub posts an error straight away, while Locus itself
        // first asks the user for the permission.
        val result = if (!granted) {
            LocusResult(null, SecurityException("Location permission not granted"))
        } else {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val location = providers.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
            if (location != null) LocusResult(location, null)
            else LocusResult(null, IllegalStateException("No last known location"))
        }
        Handler(Looper.getMainLooper()).post { onResult(result) }
    }
}

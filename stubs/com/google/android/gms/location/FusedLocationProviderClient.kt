// Stand-in for Google Play services' fused location: the last location is the platform LocationManager's last
// known location from the GPS provider, or null when there is none.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {
    fun getLastLocation(): Task<Location> =
        Tasks.forResult(context.getSystemService(LocationManager::class.java).getLastKnownLocation(LocationManager.GPS_PROVIDER))
}

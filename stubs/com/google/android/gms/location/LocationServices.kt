// Stand-in for Google Play services' fused location: hands out the fused location client.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = FusedLocationProviderClient(activity)
}

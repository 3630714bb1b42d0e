// Stand-in for Google Maps: a point in degrees (fields as the real one, read by android-maps-utils).
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

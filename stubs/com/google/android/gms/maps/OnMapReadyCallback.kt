// Stand-in for Google Maps: told when a SupportMapFragment's map is ready.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

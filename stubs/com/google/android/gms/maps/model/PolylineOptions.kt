// Stand-in for Google Maps: what a new line looks like.
package com.google.android.gms.maps.model

class PolylineOptions {
    private val list = mutableListOf<LatLng>()
    val points: List<LatLng>
        get() = list
    var width = 10f
        private set

    fun width(width: Float): PolylineOptions {
        this.width = width
        return this
    }

    fun add(point: LatLng): PolylineOptions {
        list.add(point)
        return this
    }
}

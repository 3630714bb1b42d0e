// Stand-in for Google Maps: the map, which keeps its markers, polylines and camera instead of drawing them;
// a snapshot is one plain colour, the map view's.
package com.google.android.gms.maps

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap internal constructor() {
    private val markerList = mutableListOf<Marker>()
    private val polylineList = mutableListOf<Polyline>()
    val markers: List<Marker>
        get() = markerList
    val polylines: List<Polyline>
        get() = polylineList
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var isMyLocationEnabled = false

    fun interface SnapshotReadyCallback {
        fun onSnapshotReady(snapshot: Bitmap?)
    }

    fun clear() {
        markerList.clear()
        polylineList.clear()
    }

    fun addMarker(options: MarkerOptions): Marker? {
        val marker = Marker(requireNotNull(options.position) { "no position" }, options.title)
        markerList.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(options.points.toList(), options.width)
        polylineList.add(polyline)
        return polyline
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom ?: cameraPosition.zoom)
    }

    /**
     * Jumps at once here, unlike the real map, which animates the camera.
     */
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    /**
     * Gives a 640x480 bitmap of one plain colour, not a picture of the map.
     */
    fun snapshot(callback: SnapshotReadyCallback) {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(LAND) }
        Handler(Looper.getMainLooper()).post { callback.onSnapshotReady(bitmap) }
    }

    internal companion object {
        val LAND = Color.rgb(207, 227, 207)
    }
}

// Stand-in for Google Maps: a camera move, where to look and (if given) at what zoom.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float?)

// Stand-in for Google Maps: a line drawn on a GoogleMap.
package com.google.android.gms.maps.model

class Polyline(val points: List<LatLng>, val width: Float)

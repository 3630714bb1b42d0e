// Stand-in for Google Maps: a marker put on a GoogleMap.
package com.google.android.gms.maps.model

class Marker(val position: LatLng, val title: String?)

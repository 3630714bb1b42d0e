// Stand-in for Google Play services' fused location: the type of a batch of location updates.
package com.google.android.gms.location

class LocationResult

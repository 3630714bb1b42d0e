// Stand-in for Google Maps: the map fragment, a plain view of one colour that hands out one GoogleMap.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View(requireContext()).apply { setBackgroundColor(GoogleMap.LAND) }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        // Posts at once, even before the view exists, while the real fragment waits until its map
        // is ready.
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

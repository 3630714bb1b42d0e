/*
 * Declares a single callback that passes a possibly null LocationResult to its receiver.
 */
package com.dordevik.view.listeners

import com.google.android.gms.location.LocationResult

interface Communicator {
    fun sendData(data: LocationResult?)
}

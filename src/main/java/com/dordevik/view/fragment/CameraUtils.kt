/*
 * Lazily opens one shared Camera and returns that same instance until releaseCamera frees it; a
 * failure to open returns null.
 */
package com.dordevik.view.fragment

import android.hardware.Camera

object CameraUtils {

    private var camera: Camera? = null

    fun getCameraInstance(): Camera? {
        return try {
            if (camera == null) {
                camera = Camera.open()
            }
            camera
        } catch (e: Exception) {
            null
        }
    }

    fun releaseCamera() {
        camera?.release()
        camera = null
    }
}

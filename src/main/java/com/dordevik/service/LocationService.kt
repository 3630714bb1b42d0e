/*
 * A foreground service that starts when it receives the ACTION_START action. It then shows an
 * ongoing low-importance notification and asks the GPS provider for a fix every second, with no
 * minimum distance. Each fix is rebroadcast in-process as ACTION_SEND_COORDINATES, carrying
 * latitude, longitude and speed as strings. It cannot be bound, and START_NOT_STICKY keeps the
 * system from restarting it after a kill. onDestroy removes the listener and the notification.
 */
package com.dordevik.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvedor.dordevik.R

class LocationService : Service(), LocationListener {

    private val TAG = "LocationService"
    private val channelId = "dordevik_location_channel"
    private val notificationId = 2
    private var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, or a null intent, leaves the service without foreground status or
        // location updates.
        if (intent?.action == "ACTION_START") {
            start()
        }
        return START_NOT_STICKY
    }

    private fun start() {
        // Notification channels exist only from API 26. Older versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "DordeVik Tracking", NotificationManager.IMPORTANCE_LOW)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("DordeVik")
            .setContentText("Tracking your activity")
            .setSmallIcon(R.drawable.icon_dordevik)
            .setOngoing(true)
            .build()
        // This must come after the channel is created, because on API 26 and later a notification
        // posted to a missing channel is not shown.
        startForeground(notificationId, notification)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Without location permission the request throws SecurityException. The exception is
        // logged, and the service keeps its notification but sends no fixes.
        try {
            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Log.e(TAG, "Location permission missing", e)
        }
    }

    override fun onLocationChanged(location: Location) {
        val intent = Intent("ACTION_SEND_COORDINATES")
        intent.putExtra("LAT", location.latitude.toString())
        intent.putExtra("LON", location.longitude.toString())
        // Location speed is in metres per second, and multiplying by 3.6 gives km/h, so 5 m/s is
        // sent as 18.0.
        intent.putExtra("speed", (location.speed * 3.6).toString())
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onDestroy() {
        // The manager is null when start never ran, and then the safe call skips removal.
        locationManager?.removeUpdates(this)
        stopForeground(true)
        super.onDestroy()
    }
}

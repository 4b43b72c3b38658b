/*
 * Initializes the WebRTC PeerConnectionFactory once per process at startup and registers the
 * notification channel for the active voice connection. It also exposes the running Application
 * through a companion property.
 */
package com.example.petrolheadtalk

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import org.webrtc.PeerConnectionFactory

/**
 * Application-weiter Singleton für globale Zustände (z.B. WebRTC-Factory Init).
 */
class PetrolHeadApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first so other code can reach the Application. Reading instance before onCreate runs
        // throws UninitializedPropertyAccessException.
        instance = this

        // WebRTC Peer Connection Factory ein einziges Mal beim App-Start initialisieren
        try {
            val options = PeerConnectionFactory.InitializationOptions.builder(this)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
            PeerConnectionFactory.initialize(options)
        } catch (e: Exception) {
            // An initialization failure is only printed; startup continues and the channel is
            // still created.
            e.printStackTrace()
        }

        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this step entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "PetrolHeadTalk Funkverbindung",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Aktive Funkverbindung mit Fahrergruppe während der Fahrt"
                setSound(null, null) // Keine Benachrichtigungstöne während des Cruisings
            }
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    companion object {
        lateinit var instance: PetrolHeadApp
            private set
        /**
         * On API 26 and later, notifications must name this ID to use the silent channel created
         * above.
         */
        const val CHANNEL_ID = "petrolhead_talk_voice_channel"
    }
}

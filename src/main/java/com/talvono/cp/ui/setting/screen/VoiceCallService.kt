/*
 * A started service that cannot be bound. onStartCommand first puts it in the foreground with an
 * ongoing notification. It then reads the token, channel name, group flag and default type from
 * the intent. Next it sets up RtcManager in group or one-to-one mode, and finally joins the
 * channel.
 */
package com.talvono.cp.ui.setting.screen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.talvono.cp.R
import com.talvono.cp.im.voice.RtcManager

/**
 * Foreground service that holds a running call: it sets up the RTC engine and joins the channel
 * with the token the call screen fetched. RtcManager.destroy stops it.
 */
class VoiceCallService : Service() {

    /**
     * Binding is not supported and returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Goes to the foreground before anything else, so it does so even when the extras turn out
        // to be missing.
        startForeground(NOTIFY_ID, buildNotification())
        // Without a token or a channel name the method returns without joining, and the service is
        // not stopped here.
        val token = intent?.getStringExtra("token") ?: return START_NOT_STICKY
        val channelName = intent.getStringExtra("channelName") ?: return START_NOT_STICKY
        val isGroup = intent.getBooleanExtra("isGroup", false)
        if (isGroup) {
            RtcManager.instance.initGroupRtc()
        } else {
            // For one-to-one calls, defaultType falls back to 1 when the extra is absent.
            RtcManager.instance.initC2CRtc(intent.getIntExtra("defaultType", 1))
        }
        RtcManager.instance.join(token, channelName, isGroup)
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .also {
            // Notification channels exist from Android O on; creating a channel whose id already
            // exists does not create a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        .setSmallIcon(R.drawable.logo)
        .setContentTitle(getString(R.string.app_name))
        .setContentText("通话中")
        .setOngoing(true)
        .build()

    companion object {
        private const val CHANNEL_ID = "voice_call"
        private const val NOTIFY_ID = 0x1CA12
    }
}

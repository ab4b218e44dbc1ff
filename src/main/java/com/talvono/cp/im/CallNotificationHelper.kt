/*
 * Shows the incoming-call notification and keeps the announced call in pendingCall until cancel
 * clears it. showIncoming stores the call before it checks whether notifications are enabled, so
 * pendingCall is set even when nothing appears. Tapping the notification opens MainActivity with
 * the isLogin and answer_call extras. Every call uses the same notification id, so a newer call
 * replaces the shown notification.
 */
package com.talvono.cp.im

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.talvono.cp.R
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.ui.MainActivity

/** 来电通知：点击后由 MainActivity 读取 pendingCall 打开通话页 */
object CallNotificationHelper {
    private const val CHANNEL_ID = "im_incoming_call"
    private const val CHANNEL_NAME = "来电通知"
    /**
     * Used both as the notification id and as the PendingIntent request code. cancel relies on the
     * same value.
     */
    private const val NOTIFY_ID = 0x1CA11

    var pendingCall: CustomImCallMessageContent? = null
        private set

    fun showIncoming(context: Context, call: CustomImCallMessageContent) {
        pendingCall = call
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only on Android O and later, where channels exist. Creating a channel that
            // already exists does not reset it.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP sends the intent to an existing MainActivity at the top
            // instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("isLogin", true)
            putExtra("answer_call", true)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
        // request code. FLAG_IMMUTABLE keeps the receiver from altering it.
        val pi = PendingIntent.getActivity(
            context, NOTIFY_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(call.data?.users?.firstOrNull()?.username ?: call.sendUserName)
            .setContentText("邀请你${call.conversationDigest()}")
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, notification)
    }

    fun cancel(context: Context) {
        pendingCall = null
        NotificationManagerCompat.from(context).cancel(NOTIFY_ID)
    }
}

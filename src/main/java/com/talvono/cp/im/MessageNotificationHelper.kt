/*
 * Posts a local high-priority notification for an incoming chat message, first creating a silent,
 * non-vibrating channel on Android 8 and later. show chooses the title and body by conversation
 * type, renders HTML digests as text, and opens MainActivity on tap; posts for one conversation
 * share an id, so a new one replaces the last.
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
import androidx.core.text.HtmlCompat
import com.talvono.cp.R
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.MainActivity

/** 新消息本地通知 */
object MessageNotificationHelper {
    /**
     * A channel's sound and importance are fixed once it exists on a device, so changing them
     * needs a new id.
     */
    private const val CHANNEL_ID = "im_new_message"
    private const val CHANNEL_NAME = "新消息通知"

    private fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(NotificationManager::class.java)
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH).apply {
                description = "聊天新消息提醒"
                setSound(null, null)
                enableVibration(false)
                setShowBadge(true)
            },
        )
    }

    fun show(context: Context, message: BaseMessageBean) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        ensureChannel(context)
        // The group title comes from GroupUtils, and the body gets a sender prefix only when the
        // name is not blank; C2C falls back to a fixed title when the sender name is blank.
        val (title, content) = if (message.isGroup) {
            val senderPrefix = message.sendUserName?.takeIf { it.isNotBlank() }
            val groupTitle = GroupUtils.get(message.targetId)
            val body = if (senderPrefix != null) "$senderPrefix：${message.conversationDigest()}" else message.conversationDigest()
            groupTitle to body
        } else {
            (message.sendUserName?.takeIf { it.isNotBlank() } ?: "新消息") to message.conversationDigest()
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("isLogin", true)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent; FLAG_IMMUTABLE is required from Android 12.
        val pi = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            // Digests of red packets, transfers and notices are HTML; the notification shows their text
            .setContentText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .build()
        // Hashing the conversation id gives each conversation one slot, so two messages from the
        // same chat show as one notification.
        val notifyId = message.conversationId.hashCode()
        NotificationManagerCompat.from(context).notify(notifyId, notification)
    }
}

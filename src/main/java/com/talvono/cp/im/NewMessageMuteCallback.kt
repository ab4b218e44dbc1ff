package com.talvono.cp.im

import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.LocalAudioPlayer
import kotlin.jvm.internal.Ref

class NewMessageMuteCallback(private val manager: ImManager, private val isPlayAudio: Ref.BooleanRef, private val message: BaseMessageBean, private val listener: ImManagerAdvancedMsgListener) : (Boolean) -> Unit {
    
    override fun invoke(mute: Boolean) {
        // The global sound switch or a muted conversation suppresses both notification and sound.
        if (manager.turnOffNotificationSound.value == true || mute) {
            isPlayAudio.element = false
        }
        
        if (!isPlayAudio.element) return
        
        // Messages excluded from the unread count never get a background notification.
        val isIgnore = !message.v2TIMMessage.isExcludedFromUnreadCount
        if (AppForegroundBackgroundListener.isBackground && isIgnore) {
            MessageNotificationHelper.show(MyApplication.instance, message)
        }
        
        // Throttles only the sound, not the notification: a sound at 1000 ms blocks others until
        // 1500 ms.
        if (System.currentTimeMillis() - listener.oldPlayTime < 500) {
            return
        }
        
        // Plays unless the open chat matches both group flag and id; a null ChatManager.isGroup
        // always plays.
        if (message.isGroup && ChatManager.isGroup != true) {
            LocalAudioPlayer.playFromRaw(MyApplication.instance, R.raw.message)
            listener.oldPlayTime = System.currentTimeMillis()
        } else if (!message.isGroup && ChatManager.isGroup != false) {
            LocalAudioPlayer.playFromRaw(MyApplication.instance, R.raw.message)
            listener.oldPlayTime = System.currentTimeMillis()
        } else if (ChatManager.id != message.targetId) {
            LocalAudioPlayer.playFromRaw(MyApplication.instance, R.raw.message)
            listener.oldPlayTime = System.currentTimeMillis()
        }
    }
}

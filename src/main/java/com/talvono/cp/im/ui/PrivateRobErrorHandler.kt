package com.talvono.cp.im.ui

import com.talvono.cp.event.OpenRedPacketSuccessEvent
import com.hjq.toast.Toaster

import org.greenrobot.eventbus.EventBus

/** 抢红包失败：提示错误信息，并发出红包打开失败事件。 */
internal val PrivateRobErrorHandler: (Throwable) -> Unit = {
    Toaster.show(it.message)
    EventBus.getDefault().post(OpenRedPacketSuccessEvent(false))
}

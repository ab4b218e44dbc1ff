/*
 * Adapts the SDK send callback to BaseMessageBean callbacks. Success passes a bean parsed from the
 * sent message; failure logs the code, passes a bean parsed from the original message with the
 * code, and shows a toast for three known codes.
 */
package com.talvono.cp.im

import android.util.Log
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.hjq.toast.Toaster
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendMessageCallback(
    private val onSuccessCallback: (BaseMessageBean) -> Unit,
    private val onErrorCallback: (BaseMessageBean, code: Int) -> Unit,
    private val message: V2TIMMessage
) : V2TIMSendCallback<V2TIMMessage> {

    override fun onSuccess(v2TIMMessage: V2TIMMessage) {
        onSuccessCallback.invoke(MessageConvertUtil.parseMessage(v2TIMMessage))
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(ImManager.TAG, "$code---$desc")
        onErrorCallback.invoke(MessageConvertUtil.parseMessage(message), code)
        // Only 10015, 20007 and 10017 show a toast; any other code is just logged and passed on.
        when (code) {
            10015 -> Toaster.show("群已解散")
            20007 -> Toaster.show("你已被拉黑，无法发送消息给对方")
            10017 ->  Toaster.show("你已被禁言")
        }
    }

    override fun onProgress(progress: Int) {

    }

}

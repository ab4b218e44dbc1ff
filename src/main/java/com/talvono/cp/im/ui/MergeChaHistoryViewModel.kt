/*
 * Holds a merged message for display and exposes it, with its inner message list, as read-only
 * LiveData. setMessage fills both values from a single bean.
 */
package com.talvono.cp.im.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

class MergeChaHistoryViewModel : BaseViewModel() {
    private val _message = MutableLiveData<MergeMessageBean>()
    val message: LiveData<MergeMessageBean> = _message

    private val _messageList = MutableLiveData<List<BaseMessageBean>>()
    val messageList: LiveData<List<BaseMessageBean>> = _messageList

    fun setMessage(message: MergeMessageBean) {
        // LiveData.value must be set on the main thread. Both values are set together, so
        // observers see a list that matches the message.
        _message.value = message
        _messageList.value = message.messages
    }
}

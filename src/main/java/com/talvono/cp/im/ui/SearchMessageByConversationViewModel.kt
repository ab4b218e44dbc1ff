/*
 * Searches locally stored chat messages for a text, optionally within one conversation, and
 * appends the results page by page to a Compose state list. searchMessage restarts paging when the
 * query changes and skips calls while a page is loading. It fetches on the IO dispatcher and adds
 * results on Main. A LiveData flag also controls showing a date-time wheel picker.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.userInfo
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.util.MessageConvertUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class SearchMessageByConversationViewModel: BaseViewModel() {

    private val _isShowDateTimeWheelPicker = MutableLiveData(false)
    val isShowDateTimeWheelPicker: LiveData<Boolean> get() = _isShowDateTimeWheelPicker
    fun setShowDateTimeWheelPicker(value: Boolean) {
        _isShowDateTimeWheelPicker.value = value
    }

    /**
     * 获取当前用户
     */
    val currentUser: UserInfoResult by lazy {
        userInfo
    }

    val searchContent = SnapshotStateList<BaseMessageBean>()
    private var oldText: String? = null;
    private var pageIndex=0
    private var isLoading=false
    fun searchMessage(text:String, conversationId: String?, isGroup:Boolean) {
        // Ignores calls while a page is loading, so repeated triggers don't request the same page
        // twice.
        if (isLoading) return
        if (oldText != text) {
            oldText = text
            pageIndex=0
            searchContent.clear()
        }
        isLoading=true
        viewModelScope.launch(Dispatchers.IO) {
            // The conversation id gets a type prefix, e.g. "42" with isGroup false becomes
            // "c2c_42". A null id passes null.
            val list = ImManager.instance.searchLocalMessage(text, conversationId?.let { "${if (isGroup) "group" else "c2c"}_$it" }, pageIndex).first()
            pageIndex+=1
            withContext(Dispatchers.Main) {
                searchContent.addAll(
                    list.flatMap { it.messageList }
                        .map { MessageConvertUtil.parseMessage(it) }
                        .filter { !it.isDiscarded }
                )
                // Cleared only after results are added, so the next call requests the following
                // page.
                isLoading=false
            }
        }

    }
}

/*
 * Holds the chat bubble picker state: the selected index, the selected bubble, a user snapshot
 * read from stored user info, and the bubble list fetched from the server. useBubble calls the use
 * endpoint and, on success, updates both the user LiveData and the stored user info with the new
 * bubble id.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.result.ChatBubbleBean
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class ChatBubbleViewModel : BaseViewModel() {

    /**
     * The index starts at 0 and is not checked against bubbleList, which may still be empty.
     */
    private val _selectedIndex = MutableLiveData(0)
    val selectedIndex: LiveData<Int> get() = _selectedIndex
    fun setSelectedIndex(value: Int) {
        _selectedIndex.value = value
    }

    private val _user = MutableLiveData(getUserInfo())
    val user: LiveData<UserInfoResult?> get() = _user

    private val _bubbleList = MutableLiveData<List<ChatBubbleBean>>()
    val bubbleList: LiveData<List<ChatBubbleBean>> get() = _bubbleList
    /**
     * Errors fall into the empty handler, leaving bubbleList unchanged.
     */
    fun getBubbleList() {
        mDispose.add(
            RxHttp.get("/im/conv/bubble/list")
                .toObservableResponseList(ChatBubbleBean::class.java)
                .handleNetworkErrors(
                    { resultList ->
                        _bubbleList.value = resultList
                    },
                    {

                    }
                ).subscribe()
        )
    }

    private val _selectedChatBubble = MutableLiveData<ChatBubbleBean?>()
    val selectedChatBubble: LiveData<ChatBubbleBean?> get() = _selectedChatBubble
    fun setSelectedChatBubble(value: ChatBubbleBean?) {
        _selectedChatBubble.value = value
    }

    fun useBubble(id: String?) {
        mDispose.add(
            RxHttp.get("/im/conv/bubble/use")
                .add("id", id)
                .toObservableResponse(String::class.java)
                .handleNetworkErrors(
                    { _ ->
                        _user.value = _user.value?.copy(convBubbleId = id)
                        _user.value?.toJson()?.setUserInfo()
                    },
                    {
                        // A failed request leaves both _user and the stored user info unchanged.
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }
}

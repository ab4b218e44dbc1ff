/*
 * Loads the chat red packet bubble list and applies a selected one to the current user, exposing
 * both through LiveData. use() sends the id, then updates the in-memory user copy, saves it with
 * setUserInfo and emits the applied id on result. Each subscription goes into mDispose.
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

class ChatRedPacketViewModel : BaseViewModel() {

    private val _chatRedPacketList = MutableLiveData<List<ChatBubbleBean>>()
    val chatRedPacketList: LiveData<List<ChatBubbleBean>>
        get() = _chatRedPacketList

    /**
     * The failure callback is empty, so a failed request keeps the previous list and shows
     * nothing.
     */
    fun getChatRedPacketList_2() {
        val disposable = RxHttp.get("/im/conv/red/packet/list")
            .toObservableResponseList(ChatBubbleBean::class.java).handleNetworkErrors({
                _chatRedPacketList.value = it
            }, {
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * Seeded once from getUserInfo when the view model is built.
     */
    private val _user = MutableLiveData(getUserInfo())
    private val _result = MutableLiveData<String>()
    val user: LiveData<UserInfoResult?>
        get() = _user
    val result: LiveData<String>
        get() = _result

    fun clearResult() {
        _result.value = null
    }

    fun use(id: String?) {
        val disposable = RxHttp.get("/im/conv/red/packet/use").add("id", id).toObservableResponse(String::class.java)
            .handleNetworkErrors({
                // A missing id falls back to "0"
                _user.value = _user.value?.copy(convRedPacketId = id ?: "0")
                // Saving happens only when a user is present.
                _user.value?.toJson()?.let { setUserInfo(it) }
                _result.value = id ?: "0"
            }, {
                // On failure, user and result stay unchanged.
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

}

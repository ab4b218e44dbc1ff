/*
 * Backs the chat background picker: getChatBgList loads the server's background list into
 * chatBgList, and useBg applies one. useBg clears the local chat background table, calls the use
 * endpoint, and on success rewrites the stored user info with the new background, sets result to
 * true and posts RefreshBgEvent. The user LiveData is a snapshot of stored user info taken at
 * construction, refreshed only by setUser.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.RefreshBgEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.result.ChatBubbleBean
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class ChatBgViewModel : BaseViewModel() {

    private val _user = MutableLiveData(getUserInfo())
    val user: LiveData<UserInfoResult?> get() = _user
    fun setUser() {
        _user.value = getUserInfo()
    }

    private val _chatBgList = MutableLiveData<List<ChatBubbleBean>>()
    val chatBgList: LiveData<List<ChatBubbleBean>> get() = _chatBgList
    /**
     * A failed list request runs the empty error handler, so chatBgList keeps its previous value,
     * or none on first load.
     */
    fun getChatBgList() {
        mDispose.add(
            RxHttp.get("/im/conv/bg/list")
                .toObservableResponseList(ChatBubbleBean::class.java)
                .handleNetworkErrors(
                    { resultList ->
                        _chatBgList.value = resultList
                    },
                    {

                    }
                ).subscribe()
        )
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> get() = _result
    fun useBg(id: String?, img: String?) {
        // The table delete runs in its own coroutine and is not awaited, so it happens whether or
        // not the network call later succeeds.
        viewModelScope.launch {
            AppDatabase.getDatabase(MyApplication.instance).chatBgDao.deleteAllChatBg()
        }
        mDispose.add(
            RxHttp.get("/im/conv/bg/use")
                .add("id", id)
                .toObservableResponse(String::class.java)
                .handleNetworkErrors(
                    { _ ->
                        getUserInfo()?.run {
                            // Only the stored copy gets the new convBgId and convBgImg; _user keeps
                            // the old value until setUser is called.
                            this.copy(convBgId = id, convBgImg = img).toJson()?.setUserInfo()
                        }
                        // result is never reset to false in this class, so it stays true after the
                        // first successful apply.
                        _result.value = true
                        EventBus.getDefault().post(RefreshBgEvent())
                        // Passing null for both id and img means reverting to the default
                        // background, and only that case shows a confirmation toast.
                        if (id == null && img == null) {
                            Toaster.show("已恢复默认")
                        }
                    },
                    {
                        // On failure the stored user info and result are left as they were.
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }
}

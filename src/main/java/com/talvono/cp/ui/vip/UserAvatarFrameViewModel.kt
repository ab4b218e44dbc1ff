/*
 * Lets the user pick and wear an avatar frame. The selected frame id starts from the stored user
 * info, and getUserAvatarFrameList loads the choices. useUserAvatarFrame applies a frame on the
 * server. Only on success does it update the selection and the stored user info, and post
 * RefreshAvatarFrameEvent on the default EventBus. Subscriptions are added to mDispose, and
 * failures show the error message as a toast.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.RefreshAvatarFrameEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.result.ChatBubbleBean
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class UserAvatarFrameViewModel : BaseViewModel() {

    private val _selectedUserAvatarFrame = MutableLiveData(getUserInfo()?.convHeadFrameId)
    val selectedUserAvatarFrame: LiveData<String?> = _selectedUserAvatarFrame

    /**
     * This only changes the local selection and sends no request; useUserAvatarFrame is what
     * applies it.
     */
    fun setSelectedUserAvatarFrame(value: String?) {
        _selectedUserAvatarFrame.value = value
    }

    private val _userAvatarFrameList = MutableLiveData<List<ChatBubbleBean>?>()
    val userAvatarFrameList: LiveData<List<ChatBubbleBean>?> = _userAvatarFrameList

    fun getUserAvatarFrameList() {
        RxHttp.get("/im/conv/headFrame/list")
            .toObservableResponseList(ChatBubbleBean::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    _userAvatarFrameList.value = it
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
            .let { mDispose.add(it) }
    }

    /**
     * id may be null, and it is sent that way. On success a null id clears the worn frame and
     * shows a different toast from a real id. On failure the selection is left unchanged.
     */
    fun useUserAvatarFrame(id: String?) {
        RxHttp.get("/im/conv/headFrame/use")
            .add("id", id)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    _selectedUserAvatarFrame.value = id
                    getUserInfo()?.copy(convHeadFrameId = id)?.toJson()?.let { setUserInfo(it) }
                    EventBus.getDefault().post(RefreshAvatarFrameEvent())

                    if (id == null) {
                        Toaster.show("已恢复默认")
                    } else {
                        Toaster.show("佩戴成功")
                    }
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
            .let { mDispose.add(it) }
    }
}

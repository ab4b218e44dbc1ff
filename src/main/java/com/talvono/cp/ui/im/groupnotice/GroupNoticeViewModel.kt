/*
 * Loads and saves a group's announcement text through the IM group endpoints. Callers set groupId
 * first. getGroupNotice publishes the fetched notice to groupNotice. updateGroupInfo posts the new
 * notice, then signals success through updateResult and an EventBus RefreshGroupNotice. Each
 * subscription is kept in mDispose.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.ImGroupNoticeResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import com.talvono.cp.event.RefreshGroupNotice
import org.greenrobot.eventbus.EventBus

class GroupNoticeViewModel : BaseViewModel() {

    /**
     * lateinit, so reading it in either request before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupId: String

    private val _groupNotice = MutableLiveData<ImGroupNoticeResult>()
    val groupNotice: LiveData<ImGroupNoticeResult> get() = _groupNotice

    fun getGroupNotice() {
        val disposable = RxHttp.get("/im/group/notice/get")
            .add("groupId", groupId)
            .toObservableResponse<ImGroupNoticeResult>()
            .handleNetworkErrors({
                // Only the first callback writes groupNotice. The second is empty, so a failed
                // load leaves the previous value with no message.
                _groupNotice.value = it
            }, {})
            .subscribe()
        mDispose.add(disposable)
    }

    private val _updateResult = MutableLiveData<Boolean>()
    val updateResult: LiveData<Boolean> get() = _updateResult

    fun updateGroupInfo(notice: String) {
        val disposable = RxHttp.postJson("/im/group/update")
            .add("groupId", groupId)
            .add("notice", notice)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // Only ever set to true, and only after the save succeeds, so observers never
                // receive false from this class.
                _updateResult.value = true
                EventBus.getDefault().post(RefreshGroupNotice(groupId))
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }
}

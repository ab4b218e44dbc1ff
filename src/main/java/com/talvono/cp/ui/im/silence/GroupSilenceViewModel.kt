/*
 * Loads the members of one group through the "/im/group/user/list" request and toggles their ban
 * state through the enable and disable endpoints. Results go into LiveData for observers. On a
 * successful toggle, the item's banned flag is changed in place, a SilenceEvent is posted on the
 * default EventBus, and the list is re-emitted. groupId must be set before any request method is
 * called, and errors are shown as a toast.
 */
package com.talvono.cp.ui.im.silence

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupNumberResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import com.talvono.cp.event.SilenceEvent
import org.greenrobot.eventbus.EventBus

class GroupSilenceViewModel : BaseViewModel() {
    /**
     * Must be assigned before any request runs, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupId: String
    private val _silenceList = MutableLiveData<List<GroupNumberResult>>()
    val silenceList: LiveData<List<GroupNumberResult>> get() = _silenceList

    // 管理搜索关键字
    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> get() = _searchText

    /**
     * Uses the LiveData value setter, so it must be called on the main thread.
     */
    fun setSearchText(value: String) {
        _searchText.value = value
    }

    /**
     * Sends current -1 and rank "3", then replaces the whole list with the page's records on
     * success.
     */
    fun getGroupSilenceList() {
        mDispose.add(
            RxHttp.get("/im/group/user/list")
                .add("groupId", groupId)
                .add("current", -1)
                .add("rank", "3")
                .toObservableResponsePageList(GroupNumberResult::class.java)
                .handleNetworkErrors(onSuccess = {
                    _silenceList.value = it.records
                }, onError = {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    /**
     * item.userId is sent as "ids"; the event carries userId.orEmpty(), so a null id becomes an
     * empty string there.
     */
    fun cancelSilence(item: GroupNumberResult) {
        mDispose.add(
            RxHttp.postForm("/im/group/user/banned/disable")
                .add("groupId", groupId)
                .add("ids", item.userId)
                .toObservableResponse(String::class.java)
                .handleNetworkErrors(onSuccess = {
                    item.banned = false
                    EventBus.getDefault().post(SilenceEvent(item.userId.orEmpty(), groupId, false))
                    // 先置空再恢复原列表，强制观察者刷新
                    val value = _silenceList.value
                    _silenceList.value = emptyList()
                    _silenceList.value = value ?: emptyList()
                }, onError = {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    /**
     * Sends the fixed value 43200 as "minute"; on success it mirrors cancelSilence with banned set
     * to true.
     */
    fun bannedEnable(item: GroupNumberResult) {
        mDispose.add(
            RxHttp.postForm("/im/group/user/banned/enable")
                .add("groupId", groupId)
                .add("ids", item.userId)
                .add("minute", "43200")
                .toObservableResponse<String>()
                .handleNetworkErrors(onSuccess = {
                    item.banned = true
                    EventBus.getDefault().post(SilenceEvent(item.userId.orEmpty(), groupId, true))
                    // 先置空再恢复原列表，强制观察者刷新
                    val value = _silenceList.value
                    _silenceList.value = emptyList()
                    _silenceList.value = value ?: emptyList()
                }, onError = {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }
}

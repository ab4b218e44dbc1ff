/*
 * Loads transfer details for private and group chats and publishes them through LiveData for the
 * screen to observe. Each network call is an RxHttp observable added to mDispose, and any failure
 * is shown as a toast. The return and rob actions do not change state themselves. On success they
 * re-run the matching detail request, so the observed result refreshes from the server. A group
 * rob also stores the packet locally with status 1 through insertRedPacket.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.RedPacket
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.RefreshRedPacketStatus
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class TransferDetailsViewModel : BaseViewModel() {
    /**
     * Starts as false and changes only through setShowConfirmReturn, which assigns value directly
     * and so must be called on the main thread.
     */
    private val _isShowConfirmReturn = MutableLiveData(false)
    val isShowConfirmReturn: LiveData<Boolean> get() = _isShowConfirmReturn

    fun setShowConfirmReturn(isShow: Boolean) {
        _isShowConfirmReturn.value = isShow
    }

    private val _detailResult = MutableLiveData<PrivateRedPacketDetailResult>()
    val detailResult: LiveData<PrivateRedPacketDetailResult> get() = _detailResult
    fun privateDetail(redPacketId: String) {
        mDispose.add(
            RxHttp.get("/im/user/flower/info")
                .add("flowerId", redPacketId)
                .toObservableResponse<PrivateRedPacketDetailResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _detailResult.value = it
                    }, onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    private val _detailResult2 = MutableLiveData<GroupRedPacketDetailResult>()

    val detailResult2: LiveData<GroupRedPacketDetailResult> get() = _detailResult2

    fun groupDetail(redPacketId: String) {
        mDispose.add(
            RxHttp.get("/im/group/redPacket/get")
                .add("id", redPacketId)
                .toObservableResponse<GroupRedPacketDetailResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _detailResult2.value = it
                    }, onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    /**
     * Both the endpoint and the parameter name depend on isGroup: true posts redPacketId to the
     * group return path, while false posts flowerId to the flower path.
     */
    fun returnTransfer(redPacketId: String, isGroup: Boolean) {
        mDispose.add(
            RxHttp.postForm(if (isGroup) "/im/group/redPacket/return" else "/im/user/flower/return")
                .add(if (isGroup) "redPacketId" else "flowerId", redPacketId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        if (isGroup) {
                            // The detail is fetched again rather than edited locally, so the
                            // status shown after a return comes from the server.
                            groupDetail(redPacketId)
                        } else privateDetail(redPacketId)
                    }, onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    /**
     * After a successful rob, the detail reload and the database write both start without waiting
     * for each other, so their order of completion is not fixed.
     */
    fun receiveGroupRedPacket(redPacketId: String) {
        mDispose.add(
            RxHttp.postForm("/im/group/redPacket/rob")
                .add("redPacketId", redPacketId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = { _ ->
                        groupDetail(redPacketId)
                        insertRedPacket(redPacketId, 1)
                    }, onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    /**
     * On success this only reloads the private detail and, unlike the group path, writes nothing
     * to the database.
     */
    fun privateRob(redPacketId: String) {
        mDispose.add(
            RxHttp.postForm("/im/user/flower/rob")
                .add("flowerId", redPacketId)
                .toObservableResponse<PrivateRedPacketDetailResult>()
                .handleNetworkErrors(
                    onSuccess = { privateDetail(redPacketId) }, onError = { Toaster.show(it.message) }
                )
                .subscribe()
        )
    }

    // 将红包状态写入数据库，并发送刷新事件
    fun insertRedPacket(id: String, status: Int) {
        // An empty id returns at once, so no row is written and no event is posted without a key.
        if (id.isEmpty()) return
        // The database work runs on the IO dispatcher inside viewModelScope, so it is cancelled if
        // the ViewModel is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            // With no current account, the row is stored under an empty user id.
            val userId = SwitchAccountManager.current?.userId ?: ""
            val newRedPacket = RedPacket(id, status, userId)
            val dao = AppDatabase.getDatabase(MyApplication.instance).redPacketDao()
            dao.insertRedPacket(newRedPacket)
            // The event is posted only after the insert call returns, so subscribers that reload
            // the status can read the new row.
            EventBus.getDefault().post(RefreshRedPacketStatus(id, status))
        }
    }
}

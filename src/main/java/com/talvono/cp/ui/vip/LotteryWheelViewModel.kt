/*
 * Backs a lottery wheel screen and the actions that apply chat decorations and edit the cached
 * user profile. Each request is built with RxHttp and wrapped by handleNetworkErrors, and its
 * subscription is added to mDispose. Success callbacks either publish to LiveData or copy the
 * cached user, write it back through setUserInfo and post an EventBus event. startLottery sends
 * count as the number of draws, then refreshes the balance and, five seconds later, the lottery
 * detail.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.RefreshAvatarFrameEvent
import com.talvono.cp.event.RefreshBgEvent
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.LotteryDetailBean
import com.talvono.cp.result.LotteryHistoryItem
import com.talvono.cp.result.LotteryResultBean
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class LotteryWheelViewModel : BaseViewModel() {
    /**
     * Sent as the "num" form field by startLottery and not checked here; it starts at 1, so a draw
     * with no change requests one spin.
     */
    var count = 1

    private val _isShowBottomDialog = MutableLiveData(false)

    fun isShowBottomDialog(): LiveData<Boolean> = _isShowBottomDialog

    /**
     * Uses setValue, so LiveData requires this to be called on the main thread; the same holds for
     * every other setter in this class.
     */
    fun setShowBottomDialog(value: Boolean) {
        _isShowBottomDialog.value = value
    }

    private val _lotteryDetail = MutableLiveData<LotteryDetailBean>()

    val lotteryDetail: LiveData<LotteryDetailBean>
        get() {
            return _lotteryDetail
        }

    /**
     * On failure the error message is shown as a toast and lotteryDetail keeps its previous value.
     */
    fun getLotteryDetail() {
        mDispose.add(handleNetworkErrors(
            RxHttp.get("/im/lottery/get")
                .toObservableResponse<LotteryDetailBean>(LotteryDetailBean::class.java),
            onSuccess = { data ->
                _lotteryDetail.value = data
            },
            onError = {
                Toaster.show(it.message)
            }).subscribe()
        )
    }

    private val _lotteryResult = MutableLiveData<List<LotteryHistoryItem>?>()

    val lotteryResult: LiveData<List<LotteryHistoryItem>?> = _lotteryResult

    /**
     * Resetting to null lets observers tell an already handled result apart from a new one, which
     * is why the list type is nullable.
     */
    fun clearLottery(){
        _lotteryResult.value = null
    }

    /**
     * Posts a form with the pay password and num = count; with count = 10 the server is asked for
     * ten draws in one request.
     */
    fun startLottery(payPassword: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/im/lottery/start")
                    .add("payPassword", payPassword)
                    .add("num", count)
                    .toObservableResponseList<LotteryResultBean>(LotteryResultBean::class.java),
                onSuccess = { data ->
                    data?.map { item -> item.record }?.let {
                        // Each response item is reduced to its record; if the response list is
                        // null, the LiveData is left unchanged.
                        _lotteryResult.value = it
                    }
                    getWallet()
                    // Reload the lottery detail after 5 seconds
                    viewModelScope.launch {
                        // Runs in viewModelScope, so if the ViewModel is cleared within the five
                        // seconds the coroutine is cancelled and the detail is not reloaded.
                        delay(5000L)
                        getLotteryDetail()
                    }
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    private val _isShowPayPasswordDialog = MutableLiveData(false)

    val isShowPayPasswordDialog: LiveData<Boolean> = _isShowPayPasswordDialog

    fun setShowPayPasswordDialog(value: Boolean) {
        _isShowPayPasswordDialog.value = value
    }


    /**
     * Shows "0.00" until the first successful getWallet call.
     */
    private val _balance = MutableLiveData("0.00")

    val balance: LiveData<String> = _balance

    /**
     * Balance is money plus freezeMoney, turned into text with toString; errors are ignored, so
     * the last shown balance stays.
     */
    fun getWallet() {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/wallet/get")
                    .toObservableResponse<WalletBean>(),
                onSuccess = { data ->
                    _balance.value = data.money.add(data.freezeMoney).toString()
                },
                onError = {
                }).subscribe()
        )
    }


    /**
     * After the server accepts, the cached user is copied with the new bubble id and stored again;
     * if there is no cached user or serialization yields null, the cache is left unchanged but the
     * success toast still shows.
     */
    fun useBubble(id: String?) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/conv/bubble/use")
                    .add("id", id)
                    .toObservableResponse<String>(String::class.java),
                onSuccess = {
                    getUserInfo()?.let { user ->
                        val _newUser = user.copy(convBubbleId = id)
                        val json = _newUser.toJson()
                        json?.let {
                            json.setUserInfo()
                        }
                    }
                    Toaster.show("使用成功")
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    fun useRedPacketCover(id: String?) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/conv/red/packet/use")
                    .add("id", id)
                    .toObservableResponse<String>(String::class.java),
                onSuccess = {
                    getUserInfo()?.let { user ->
                        val _newUser = user.copy(convRedPacketId = id ?: "0")
                        val json = _newUser.toJson()
                        json?.let {
                            json.setUserInfo()
                        }
                    }
                    Toaster.show("使用成功")
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    fun useBg(id: String?, img: String?) {
        viewModelScope.launch {
            // This clears every saved chat background in a separate coroutine that is launched
            // before the request and does not wait for its result, so the rows are removed even if
            // the server call fails.
            val dao = AppDatabase.getDatabase(MyApplication.getInstance()).getChatBgDao()
            dao.deleteAllChatBg()
        }
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/conv/bg/use")
                    .add("id", id)
                    .toObservableResponse<String>(String::class.java),
                onSuccess = {
                    getUserInfo()?.let { user ->
                        val _newUser = user.copy(convBgId = id, convBgImg = img)
                        val json = _newUser.toJson()
                        json?.let {
                            json.setUserInfo()
                        }
                    }
                    EventBus.getDefault().post(RefreshBgEvent())
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }


    fun useUserAvatarFrame(id: String?) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/conv/headFrame/use")
                    .add("id", id)
                    .toObservableResponse<String>(String::class.java),
                onSuccess = {
                    getUserInfo()?.let { user ->
                        val _newUser = user.copy(convHeadFrameId = id)
                        // Stores the new head frame id before RefreshAvatarFrameEvent is posted,
                        // so listeners read the updated frame.
                        val json = _newUser.toJson()
                        json?.let {
                            json.setUserInfo()
                        }
                    }
                    EventBus.getDefault().post(RefreshAvatarFrameEvent())
                    Toaster.show("佩戴成功")
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    /**
     * Sends the new number as a JSON body; on success the cached user's no field is replaced and
     * UserInfoModifyEvent is posted.
     */
    fun updateUserNo(no: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postJson("/user/info/updateNo")
                    .add("no", no)
                    .toObservableResponse<String>(),
                onSuccess = {
                    getUserInfo()?.let { user ->
                        val _newUser = user.copy(no = no)
                        val json = _newUser.toJson()
                        json?.let {
                            json.setUserInfo()
                        }
                    }
                    EventBus.getDefault().post(UserInfoModifyEvent())
                    Toaster.show("修改成功")
                },
                onError = {
                    Toaster.show(it.message)
                }).subscribe()
        )
    }

    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResult>>()

    val contactIntoResult: LiveData<ResultState<ContactDataResult>> = _contactIntoResult

    /**
     * Lets the screen replace the state, for example to reset it once a result has been handled.
     */
    fun setContactIntoResult(value: ResultState<ContactDataResult>) {
        _contactIntoResult.value = value
    }

    /**
     * Only success publishes a state; the error callback is empty, so on failure observers get no
     * update.
     */
    fun contactInto() {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postForm("/contact/into")
                    .toObservableResponse<ContactDataResult>(),
                onSuccess = { data ->
                    _contactIntoResult.value = ResultState.Success(data)
                },
                onError = {
                }).subscribe()
        )
    }
}

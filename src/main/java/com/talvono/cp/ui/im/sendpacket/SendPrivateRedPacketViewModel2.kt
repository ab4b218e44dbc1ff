/*
 * Holds the form state for sending a private red packet in a conversation and submits it to the
 * server. The UI writes the mode, amount, remark, cover and random amount through the setters and
 * reads them back as LiveData. Opening the pay-password step first fetches the fee and wallet
 * balance for the typed amount. sendRedPacket then posts the packet, using the current mode to
 * pick which amount and remark go out. Each request is subscribed at once and its Disposable added
 * to mDispose; results land in LiveData, while failures only show a toast.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster

import rxhttp.wrapper.param.RxHttp

class SendPrivateRedPacketViewModel2 : BaseViewModel() {
    var convId: String? = null
    /**
     * Mode selector: 1 sends type 3, 2 sends randomMoney with passwordRemark as type 1, and any
     * other value sends money with remark as type 1.
     */
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex
    fun setSelectIndex(selectIndex: Int) {
        this._selectIndex.value = selectIndex
    }

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        this._money.value = value
    }

    /**
     * Starts at "8.88" until randomMoney() replaces it, and is sent as the amount only when
     * selectIndex is 2.
     */
    private val _randomMoney = MutableLiveData("8.88")
    val randomMoney: LiveData<String> = _randomMoney
    fun setRandomMoney(value: String) {
        this._randomMoney.value = value
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark
    fun setRemark(value: String) {
        this._remark.value = value
    }

    private val _password = MutableLiveData("")
    val password: LiveData<String> = _password
    fun setPassword(value: String) {
        this._password.value = value
    }

    private val _userInfo: MutableLiveData<UserInfoResult> = MutableLiveData()
    val userInfo: LiveData<UserInfoResult> = _userInfo
    /**
     * Loads a user's profile by id into userInfo; because this takes a parameter, the no-argument
     * getUserInfo() in the cover-id initializer resolves to the imported function instead.
     */
    fun getUserInfo(userId: String) {
        // 创建一个 Observable 并订阅
        val disposable = handleNetworkErrors(
            RxHttp.get("/user/info/get").add("userId", userId)
                .toObservableResponse<UserInfoResult>(),
            { result -> // 成功回调
                _userInfo.value = result
            },
            { throwable -> // 错误回调
                Toaster.show(throwable.message)
            }
        ).subscribe()
        // 将 Disposable 添加到 CompositeDisposable 中
        mDispose.add(disposable)

    }
    private val _sendRedPacketStatus: MutableLiveData<ResultState<String>> = MutableLiveData()
    val sendRedPacketStatus: LiveData<ResultState<String>> = _sendRedPacketStatus

    private val _passwordRemark = MutableLiveData("")
    val passwordRemark: LiveData<String> = _passwordRemark

    /**
     * Defaults to the stored user's convRedPacketId, or "0" when that user or id is null; the
     * value is sent as "effect".
     */
    private val _redPacketCoverId = MutableLiveData(getUserInfo()?.convRedPacketId ?: "0")
    val redPacketCoverId: LiveData<String> = _redPacketCoverId
    fun setRedPacketCoverId(value: String) {
        this._redPacketCoverId.value = value
    }


    /**
     * Example: selectIndex 2 with randomMoney "8.88" sends type 1, money "8.88" and
     * passwordRemark, while selectIndex 0 with an empty remark sends money with
     * RedPacketConstants.DEFAULT_HINT. On success only a fixed success message is posted and the
     * response body is not read.
     */
    fun sendRedPacket(userId: String, payPassword: String) {
        val disposable = handleNetworkErrors(
            RxHttp.postJson("/im/user/flower/send")
                .add("type", if (_selectIndex.value == 1) 3 else 1)
                .add("effect", _redPacketCoverId.value)
                .add("money", if (_selectIndex.value == 2) _randomMoney.value else money.value)
                .add("payPassword", payPassword)
                .add(
                    "remark",
                    if (_selectIndex.value == 2) _passwordRemark.value else remark.value?.ifEmpty { RedPacketConstants.DEFAULT_HINT }
                            ?: RedPacketConstants.DEFAULT_HINT)
                .add("toUserId", userId)
                .add("convId", convId)
                .toObservableResponse<String>(),
            { result -> // 成功回调
                _sendRedPacketStatus.value = ResultState.Success("发送成功")
            },
            { throwable -> // 错误回调
                Toaster.show(throwable.message)
            }
        ).subscribe()
        // 将 Disposable 添加到 CompositeDisposable 中
        mDispose.add(disposable)
    }

    private val _fee = MutableLiveData<String>()
    val fee: LiveData<String> = _fee

    private val _feeText = MutableLiveData<String>()
    val feeText: LiveData<String> = _feeText

    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String> = _balance
    private val _isShowPayPasswordDialog = MutableLiveData(false)
    val isShowPayPasswordDialog: LiveData<Boolean> = _isShowPayPasswordDialog
    fun setShowPayPasswordDialog(showPayPasswordDialog: Boolean) {
        if (showPayPasswordDialog) {
            // Blank or non-numeric input such as "abc" parses to null, so a toast is shown and no
            // fee request is made, whereas "12.5" passes.
            if (money.value?.toDoubleOrNull() == null) {
                Toaster.show("金额不正确")
                return
            }
            val disposable = handleNetworkErrors(
                RxHttp.get("/im/user/flower/fee").add("money", money.value).toObservableResponse<Map<String, String>>(),
                { result -> // 成功回调
                    _fee.value = result["fee"]
                    // Keys missing from the response map yield null, so balance can become null
                    // after a reply.
                    _balance.value = result["walletMoney"]
                    _feeText.value = result["text"]
                },
                { throwable -> // 错误回调
                    Toaster.show(if (throwable.message?.isNotEmpty() == true) throwable.message else "当前网络不可用")
                }
            ).subscribe()
            // 将 Disposable 添加到 CompositeDisposable 中
            mDispose.add(disposable)
        }else{
            // Only fee is cleared when hiding; balance and feeText keep their last values.
            _fee.value = null
        }
    }

    /**
     * Asks the server for a new random amount, passing the current one as "exclude", and stores
     * both the amount and its matching remark.
     */
    fun randomMoney(randomMoney: String) {
        // 创建一个 Observable 并订阅
        val disposable = handleNetworkErrors(
            RxHttp.get("/im/user/flower/random").add("exclude", randomMoney).toObservableResponse<Map<String, String>>(),
            { result ->
                _randomMoney.value = result["money"]
                // This remark replaces the user's own remark when selectIndex is 2.
                _passwordRemark.value = result["remark"]
            },
            { throwable -> // 错误回调
                Toaster.show(throwable.message)
            }
        ).subscribe()
        // 将 Disposable 添加到 CompositeDisposable 中
        mDispose.add(disposable)
    }
}

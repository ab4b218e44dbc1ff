/*
 * Holds the state of a private red packet form and runs its three network calls. The UI pushes the
 * selected type, amounts, remark and password into private MutableLiveData fields through the
 * setters, and observes the read-only LiveData views. Each request is wrapped by
 * handleNetworkErrors, and its subscription is added to mDispose. For index 2, randomMoney should
 * succeed before sending, which fills the random amount and remark. Then
 * setShowPayPasswordDialog(true) checks that amount and loads fee and balance, and sendRedPacket
 * posts, choosing amount, remark and type from the current index.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UserInfoResult
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class SendPrivateRedPacketViewModel : BaseViewModel() {
    //选中index(0普通红包，1礼物红包，2心动红包)
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex
    fun setSelectIndex(value: Int) {
        _selectIndex.value = value
    }

    //输入金额
    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(value: String) {
        _money.value = value
    }

    //随机金额
    private val _randomMoney = MutableLiveData("8.88")
    val randomMoney: LiveData<String> = _randomMoney
    fun setRandomMoney(value: String) {
        _randomMoney.value = value
    }


    //输入备注
    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark
    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _password = MutableLiveData("")
    val password: LiveData<String> = _password
    fun setPassword(value: String) {
        _password.value = value
    }

    //获取用户信息
    private val _userInfo = MutableLiveData<UserInfoResult>()
    val userInfo: LiveData<UserInfoResult> = _userInfo

    /**
     * On failure only a toast is shown and userInfo keeps its previous value, which is none before
     * the first success.
     */
    fun getUserInfo(userId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/user/info/get")
                    .add("userId", userId)
                    .toObservableResponse<UserInfoResult>(),
                onSuccess = {
                    _userInfo.value = it
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }

    //发送红包状态
    private val _sendRedPacketStatus = MutableLiveData<ResultState<String>>()
    val sendRedPacketStatus: LiveData<ResultState<String>> = _sendRedPacketStatus

    //心动红包密码备注
    private val _passwordRemark = MutableLiveData<String>("")
    val passwordRemark: LiveData<String> = _passwordRemark

    //发送私聊红包
    fun sendRedPacket(
        userId: String,
        payPassword: String,
    ) {
        // Values are read when this is called. Index 1 maps to type 3, and indexes 0 and 2 both
        // map to type 1. The else branch takes the elvis, so only indexes 0 and 1 fall back to
        // DEFAULT_HINT. Example: index 1 with money "5" and an empty remark sends type 3, money
        // "5" and the default hint. Index 2 sends randomMoney and passwordRemark as they stand,
        // which is "" if randomMoney never succeeded. Only success sets sendRedPacketStatus;
        // errors just toast.
        mDispose.add(
            handleNetworkErrors(
                RxHttp.postJson("/im/user/flower/send")
                    .add("type", if (_selectIndex.value == 1) 3 else 1)
                    //添加效果
                    .add("effect", 1)
                    .add("money", if (_selectIndex.value == 2) _randomMoney.value else money.value)
                    .add("payPassword", payPassword)
                    .add(
                        "remark",
                        if (_selectIndex.value == 2) passwordRemark.value else remark.value.takeIf { !it.isNullOrEmpty() }
                            ?: RedPacketConstants.DEFAULT_HINT
                    )
                    .add("toUserId", userId)
                    .toObservableResponse<String>(),
                onSuccess = {
                    _sendRedPacketStatus.value = ResultState.Success("发送成功");
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }

    //礼物、专属红包手续费
    private val _fee = MutableLiveData<String>()
    val fee: LiveData<String> = _fee

    /**
     * Holds the server's "text" value from the fee request and keeps it when fee is cleared.
     */
    private val _feeText = MutableLiveData<String>()
    val feeText: LiveData<String> = _feeText

    //余额
    private val _balance = MutableLiveData<String>("0.00")
    val balance: LiveData<String> = _balance


    //是否打开支付密码弹窗
    private val _isShowPayPasswordDialog = MutableLiveData<Boolean>(false)
    val isShowPayPasswordDialog: LiveData<Boolean> = _isShowPayPasswordDialog;


    /**
     * Despite its name, this never changes isShowPayPasswordDialog. True validates the amount to send
     * and loads the fee, balance and fee text; false only clears fee, so balance and feeText keep
     * their last values.
     */
    fun setShowPayPasswordDialog(valued: Boolean) {
        if (valued) {
            // An amount to send that does not parse, such as "" or "1.2.3", stops here with a toast
            // and no request. Index 2 uses the random amount, as sendRedPacket does.
            val amount = if (_selectIndex.value == 2) _randomMoney.value else money.value
            // Example: "8.88" passes, while "" and null both show the toast and send no request.
            if (amount?.toDoubleOrNull() == null) {
                Toaster.show("金额不正确")
                return;
            }
            // The type mapping matches sendRedPacket, so the fee shown is for the same type that
            // will be sent.
            mDispose.add(
                handleNetworkErrors(
                    RxHttp.get("/im/user/flower/fee")
                        .add("money", amount)
                        .add("type", if (_selectIndex.value == 1) 3 else 1)
                        .toObservableResponse<Map<String, String>>(),
                    onSuccess = {
                        val map = it
                        //手续费
                        _fee.value = map.get("fee")
                        //余额
                        _balance.value = map.get("walletMoney")
                        //文案
                        _feeText.value = map.get("text")

                    },
                    onError = {
                        Toaster.show(if (it.message?.isNotEmpty() == true) it.message else "当前网络不可用")
                    }
                ).subscribe()
            )
        } else {
            _fee.value = null
        }
    }


    //心动红包随机金额和备注信息
    fun randomMoney(randomMoney: String) {
        // The current random amount is passed as exclude. On success, amount and remark are both
        // replaced at once, so index 2 always sends a matching pair. Map.get returns null for a
        // missing key, which would store null in these fields. On failure, the previous amount and
        // remark stay unchanged.
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/user/flower/random")
                    .add("exclude", randomMoney)
                    .toObservableResponse<Map<String, String>>(),
                onSuccess = {
                    val map = it
                    //随机金额
                    _randomMoney.value = map.get("money")
                    //备注信息
                    _passwordRemark.value = map.get("remark")
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }


}

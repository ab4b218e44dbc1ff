/*
 * Holds the form state for sending a red packet to a group or a single member, and checks input
 * before storing it. Each field lives in a private MutableLiveData, is exposed read-only and is
 * changed through a setter. The group info loaded by getGroupInfo sets the count limit that
 * setAmount enforces. setShowPayPasswordDialog(true) fetches the fee and the wallet balance. After
 * that, sendRedPacket posts the form with the entered password. Every request's disposable is
 * added to mDispose.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.wrapper.param.RxHttp

@OptIn(ExperimentalStdlibApi::class)
class SendGroupRedPacketViewModel : BaseViewModel() {

    var isPrivate = false

    private val _money = MutableLiveData("")
    val money: LiveData<String> get() = _money

    fun setMoney(value: String) {
        // Text that is not a number counts as 0, so it is stored. For example, "abc" is kept,
        // while "10000000" shows a toast and leaves the old value unchanged.
        val maxSpendMoney = value.toFloatOrNull() ?: 0F
        if (maxSpendMoney > 9999999F) {
            Toaster.show("已超出最大金额")
        } else {
            _money.value = value
        }
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> get() = _remark

    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _userId = MutableLiveData("")
    val userId: LiveData<String> get() = _userId

    fun setUserId(value: String) {
        _userId.value = value
    }

    private val _username = MutableLiveData("")
    val username: LiveData<String> get() = _username

    fun setUsername(value: String) {
        _username.value = value
    }

    private val _head = MutableLiveData("")
    val head: LiveData<String> get() = _head

    fun setHead(value: String) {
        _head.value = value
    }

    /**
     * The type starts at 2. Type 3 is sent to the server as 1 by both the fee request and the send
     * request.
     */
    private val _type = MutableLiveData(2)
    val type: LiveData<Int> get() = _type

    fun setType(value: Int) {
        _type.value = value
    }

    private val _amount = MutableLiveData("")
    val amount: LiveData<String> get() = _amount

    fun setAmount(value: String) {
        // Empty text is always stored. Until group info has loaded, userNum counts as 0, so any
        // non-empty count is rejected. For example, with userNum 5, "6" is refused and "5" is
        // kept.
        if (value.isNotEmpty() && (_groupInfo.value?.userNum ?: 0) < value.toInt()) {
            Toaster.show("不可超出最大人数")
        } else {
            _amount.value = value
        }
    }

    private val _sendRedPacketStatus = MutableLiveData<ResultState<String>>()
    val sendRedPacketStatus: LiveData<ResultState<String>> get() = _sendRedPacketStatus

    fun sendRedPacket(groupId: String, payPassword: String) {
        // When appointUserId is set, the count is forced to "1". For type 1, money is the
        // per-packet value times the count; for example, "2" and "5" give 10.0, and a missing
        // count multiplies by 1. An empty remark falls back to RedPacketConstants.DEFAULT_HINT.
        val disposable = RxHttp.postJson("/im/group/redPacket/send")
            .add("appointUserId", userId.value)
            .add("amount", if ((userId.value?.length ?: 0) > 0) "1" else amount.value)
            .add("type", if (type.value == 3) 1 else _type.value)
            .add(
                "money",
                if (type.value == 1) {
                    (money.value?.toDoubleOrNull() ?: 0.0) * (amount.value?.toIntOrNull() ?: 1)
                } else money.value
            )
            .add("payPassword", payPassword)
            .add("remark", remark.value.takeIf { it?.isNotEmpty() == true } ?: RedPacketConstants.DEFAULT_HINT)
            .add("groupId", groupId)
            .toObservableResponse<String>(typeOf<String>().javaType)
            .handleNetworkErrors({
                // Only success updates the status, and it carries a fixed message. A failure just
                // shows a toast and leaves the status unchanged.
                _sendRedPacketStatus.value = ResultState.Success("发送成功")
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> get() = _groupInfo

    fun getGroupInfo(groupId: String) {
        val disposable = RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>(typeOf<MyGroupResult>().javaType)
            .handleNetworkErrors({
                _groupInfo.value = it
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _fee = MutableLiveData<String>()
    val fee: LiveData<String> get() = _fee

    private val _feeText = MutableLiveData<String>()
    val feeText: LiveData<String> get() = _feeText

    fun setShowPayPasswordDialog(valued: Boolean) {
        if (valued) {
            if (money.value?.toDoubleOrNull() == null) {
                Toaster.show("金额不正确")
            } else {
                // Passing true requires money to parse as a double. isPrivate then picks the fee
                // endpoint, and the result map fills the fee, the balance and the fee text.
                // Passing false only clears the fee.
                val disposable = RxHttp.get(if (isPrivate) "/im/user/flower/fee" else "/im/group/redPacket/fee")
                    .add("money", money.value)
                    .add("type", if (type.value == 3) 1 else _type.value)
                    .toObservableResponse<Map<String, String>>(typeOf<Map<String, String>>().javaType)
                    .handleNetworkErrors({ result ->
                        _fee.value = result["fee"]
                        // This overwrites any balance set earlier by getWallet with the server's
                        // walletMoney.
                        _balance.value = result["walletMoney"]
                        _feeText.value = result["text"]
                    }, {
                        // An empty or missing error message is replaced by a generic
                        // network-unavailable toast.
                        Toaster.show(if (it.message?.isNotEmpty() == true) it.message else "当前网络不可用")
                    })
                    .subscribe()
                mDispose.add(disposable)
            }
        } else {
            _fee.value = null
        }
    }

    /**
     * The balance shows "0.00" until getWallet or the fee request replaces it.
     */
    private val _balance = MutableLiveData<String>("0.00")
    val balance: LiveData<String> get() = _balance

    fun getWallet() {
        val disposable = RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>(typeOf<WalletBean>().javaType)
            .handleNetworkErrors({ data ->
                _balance.value = data.money.add(data.freezeMoney).toString()
            }, {
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _password = MutableLiveData("")
    val password: LiveData<String> get() = _password

    fun setPassword(value: String) {
        _password.value = value
    }

    private val _isShowPasswordHintDialog = MutableLiveData(false)
    val isShowPasswordHintDialog: LiveData<Boolean> get() = _isShowPasswordHintDialog

    fun setShowPasswordHintDialog(value: Boolean) {
        _isShowPasswordHintDialog.value = value
    }

}

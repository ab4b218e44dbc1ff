/*
 * Holds the form state for sending a red packet or transfer in a chat, and posts it to the server.
 * Each value is exposed as read-only LiveData backed by a private MutableLiveData. Setters check
 * limits and show a toast instead of storing when a limit is exceeded. getGroupInfo supplies the
 * member count that setAmount checks, setShowPayPasswordDialog fetches the fee and balance before
 * payment, and sendRedPacket submits the stored values. The caller must set isPrivate, convId and
 * userId before the fee, send and user-info requests read them.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class SendTransferViewModel : BaseViewModel() {

    //数据
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex
    fun setSelectIndex(selectIndex: Int) {
        _selectIndex.value = selectIndex
    }

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money
    fun setMoney(newMoney: String) {
        // Input that does not parse counts as 0, so partial entries such as "" or "." are stored.
        // "10000000" parses above 9999999, so it is rejected and the previous value stays.
        if ((newMoney.toFloatOrNull() ?: 0F) > 9999999f) {
            Toaster.show("已超出最大金额")
            return
        }
        _money.value = newMoney
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark
    fun setRemark(msg: String) {
        // A 32-character remark is stored, while a 33-character one shows the toast and keeps the
        // old remark.
        if (msg.length <= 32) {
            _remark.value = msg
        } else {
            Toaster.show("最多输入32个字")
        }
    }

    private val _userId = MutableLiveData("")
    val userId: LiveData<String> = _userId
    fun setUserId(newUserId: String) {
        _userId.value = newUserId
    }

    private val _username = MutableLiveData("")
    val username: LiveData<String> = _username
    fun setUsername(newUsername: String) {
        _username.value = newUsername
    }

    private val _userNo = MutableLiveData("")
    val userNo: LiveData<String> = _userNo
    fun setUserNo(newUserNo: String) {
        _userNo.value = newUserNo
    }

    private val _head = MutableLiveData("")
    val head: LiveData<String> = _head
    fun setHead(newHead: String) {
        _head.value = newHead
    }

    private val _type = MutableLiveData(2)
    val type: LiveData<Int> = _type
    fun setType(newType: Int) {
        _type.value = newType
    }

    private val _amount = MutableLiveData("")
    val amount: LiveData<String> = _amount
    fun setAmount(newAmount: String) {
        // The limit is the group's userNum, or 0 until getGroupInfo has delivered. With userNum
        // 10, "10" is stored and "11" is rejected. Before group info arrives, any count above 0 is
        // rejected. An empty string always passes, so the field can be cleared.
        if (newAmount.isNotEmpty() && newAmount.toInt() > (_groupInfo.value?.userNum ?: 0)) {
            Toaster.show("不可超出最大人数")
            return
        }
        _amount.value = newAmount
    }

    private val _sendRedPacketStatus = MutableLiveData<ResultState<String>>()
    val sendRedPacketStatus: LiveData<ResultState<String>> = _sendRedPacketStatus
    /**
     * An empty groupId selects the one-to-one endpoint, and any other value selects the group
     * endpoint. Both branches read money, remark, userId and convId as they stand at call time.
     * Only success updates sendRedPacketStatus, while failure just shows the server message.
     */
    fun sendRedPacket(groupId: String, payPassword: String) {
        if (groupId.isEmpty()) {
            val disposable = RxHttp.postJson("/im/user/flower/send")
                .add("type", 5)
                .add("effect", 1)
                .add("money", money.value)
                .add("payPassword", payPassword)
                .add("remark", remark.value.orEmpty())
                .add("toUserId", userId.value)
                .add("convId", convId)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    _sendRedPacketStatus.value = ResultState.Success("发送成功")
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
            // The subscription is kept in mDispose, which BaseViewModel holds.
            mDispose.add(disposable)
        } else {
            val disposable = RxHttp.postJson("/im/group/redPacket/send")
                .add("appointUserId", userId.value)
                .add("amount", if (userId.value?.isNotEmpty() == true) "1" else amount.value)
                .add("type", "5")
                .add("money", money.value)
                .add("payPassword", payPassword)
                .add("remark", remark.value.orEmpty())
                .add("groupId", groupId)
                .add("convId", convId)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    _sendRedPacketStatus.value = ResultState.Success("发送成功")
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
            mDispose.add(disposable)
        }
    }

    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> = _groupInfo
    fun getGroupInfo(groupId: String) {
        val disposable = RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>()
            .handleNetworkErrors({
                _groupInfo.value = it
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _fee = MutableLiveData<String>()
    val fee: LiveData<String> = _fee
    private val _feeText = MutableLiveData<String>()
    val feeText: LiveData<String> = _feeText
    fun setShowPayPasswordDialog(show: Boolean) {
        if (show) {
            // If money does not parse as a number, as with "" or ".", the dialog request is
            // abandoned before any network call.
            if (money.value?.toDoubleOrNull() == null) {
                Toaster.show("金额不正确")
                return
            }
            // isPrivate chooses between two fee endpoints, and both are read as the same string
            // map.
            val disposable = RxHttp.get(if (isPrivate) "/im/user/flower/fee" else "/im/group/redPacket/fee")
                .add("money", money.value)
                .add("type", 5)
                .toObservableResponse<Map<String, String>>()
                .handleNetworkErrors({
                    _fee.value = it["fee"]
                    // The fee response also overwrites balance, so whichever of this call and
                    // getWallet finishes last decides the shown balance.
                    _balance.value = it["walletMoney"]
                    _feeText.value = it["text"]
                }, {
                    Toaster.show(it.message.orEmpty().ifEmpty {
                        "当前网络不可用"
                    })
                })
                .subscribe()
            mDispose.add(disposable)
        } else {
            // Hiding the dialog clears only the fee, and balance and feeText keep their last
            // values.
            _fee.value = null
        }
    }

    /**
     * The balance shows "0.00" until getWallet or a fee response replaces it.
     */
    private val _balance = MutableLiveData<String>("0.00")
    val balance: LiveData<String> = _balance
    fun getWallet() {
        val disposable = RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>()
            .handleNetworkErrors({
                // The shown balance is money plus freezeMoney. A failed request is ignored
                // silently, so the previous balance stays.
                _balance.value = it.money.add(it.freezeMoney).toString()
            }, {
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _password = MutableLiveData("")
    val password: LiveData<String> = _password
    fun setPassword(newPassword: String) {
        _password.value = newPassword
    }

    private val _isShowPasswordHintDialog = MutableLiveData(false)
    val isShowPasswordHintDialog: LiveData<Boolean> = _isShowPasswordHintDialog
    fun setShowPasswordHintDialog(isShowPasswordHintDialog: Boolean) {
        _isShowPasswordHintDialog.value = isShowPasswordHintDialog
    }

    /**
     * This flag only chooses the fee endpoint, while sendRedPacket decides by groupId instead.
     */
    var isPrivate = false

    var convId: String? = null

    /**
     * The request sends the current userId, so that id must be set first. Null fields in the reply
     * are stored as empty strings through the public setters.
     */
    fun getUserInfo() {
        val disposable = RxHttp.get("/user/info/get")
            .add("userId", userId.value)
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({
                setUserNo(it.no.orEmpty())
                setUsername(it.username.orEmpty())
                setHead(it.head.orEmpty())
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }
}

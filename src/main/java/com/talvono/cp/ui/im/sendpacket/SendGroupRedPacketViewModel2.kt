/*
 * Holds the form state for sending a red packet to a group and sends it to the server. The screen
 * writes fields through the setters and observes the LiveData copies, while the network calls run
 * through RxHttp and write their results back into LiveData. getGroupInfo fills the member count
 * that setAmount checks counts against. setShowPayPasswordDialog(true) loads the fee and also
 * overwrites the balance that getWallet sets. sendRedPacket then reads every field to build the
 * request and adds each subscription to mDispose.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.talvono.cp.ui.im.sendpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import rxhttp.wrapper.param.RxHttp

class SendGroupRedPacketViewModel2 : BaseViewModel() {

    //红包封面Id，默认取用户信息中的红包封面id
    private val _redPacketCoverId = MutableLiveData(getUserInfo()?.convRedPacketId ?: "0")
    val redPacketCoverId: LiveData<String> = _redPacketCoverId
    fun setRedPacketCoverId(value: String) {
        _redPacketCoverId.value = value
    }

    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex

    fun setSelectIndex(value: Int) {
        _selectIndex.value = value
    }

    private val _money = MutableLiveData("")
    val money: LiveData<String> = _money

    fun setMoney(value: String) {
        // Text that does not parse as a number counts as 0 and is stored unchanged, so only
        // amounts above 9999999 are refused, with a toast.
        val money = value.toFloatOrNull() ?: 0f
        if (money > 9999999f) {
            Toaster.show("已超出最大金额")
        } else {
            _money.value = value
        }
    }

    private val _remark = MutableLiveData("")
    val remark: LiveData<String> = _remark

    fun setRemark(value: String) {
        _remark.value = value
    }

    private val _userId = MutableLiveData("")
    val userId: LiveData<String> = _userId

    fun setUserId(value: String) {
        _userId.value = value
    }

    private val _username = MutableLiveData("")
    val username: LiveData<String> = _username

    fun setUsername(value: String) {
        _username.value = value
    }

    private val _head = MutableLiveData("")
    val head: LiveData<String> = _head

    fun setHead(value: String) {
        _head.value = value
    }

    private val _type = MutableLiveData(2)
    val type: LiveData<Int> = _type

    fun setType(value: Int) {
        _type.value = value
    }

    private val _amount = MutableLiveData("")
    val amount: LiveData<String> = _amount

    fun setAmount(value: String) {
        if (value.isNotEmpty()) {
            // The limit is the group's userNum, and it is 0 until getGroupInfo has succeeded, so
            // before then any count above 0 is refused. An empty string skips the check, which
            // lets the field be cleared.
            if ((_groupInfo.value?.userNum ?: 0) < value.toInt()) {
                Toaster.show("不可超出最大人数")
                return
            }
        }
        _amount.value = value
    }

    private val _sendRedPacketStatus = MutableLiveData<ResultState<String>>()
    val sendRedPacketStatus: LiveData<ResultState<String>> = _sendRedPacketStatus

    /**
     * The amount sent is fixed at "1" when an appointed userId is set, and the password field is
     * filled only when selectIndex is 1.
     */
    fun sendRedPacket(groupId: String, payPassword: String) {
        RxHttp.postJson("/im/group/redPacket/send")
            .add("appointUserId", userId.value)
            .add(
                "amount",
                if (userId.value.isNullOrEmpty().not()) "1" else amount.value
            )
            .add(
                "type",
                if (selectIndex.value == 2) {
                    1
                } else {
                    // selectIndex 2 always sends type 1. selectIndex 1 maps type 2 to 4 and type 1
                    // to 3. Any other tab sends type unchanged, so selectIndex 0 with type 2 sends
                    // 2.
                    if (selectIndex.value == 1 && type.value == 2) 4 else if (selectIndex.value == 1 && type.value == 1) 3 else type.value
                }
            )
            .add(
                "money",
                if (selectIndex.value != 2 && type.value == 1) {
                    (money.value?.toDoubleOrNull() ?: 0.0) * (amount.value?.toIntOrNull()
                        ?: 1)
                } else {
                    // When selectIndex is not 2 and type is 1, the total is the entered money
                    // times the count, so "5" with "3" sends 15.0. A missing count multiplies by
                    // 1. Otherwise the entered text is sent as it is.
                    money.value
                }
            )
            .add("payPassword", payPassword)
            .add("password", if (selectIndex.value == 1) password.value else "")
            .add(
                "remark",
                remark.value?.ifEmpty { RedPacketConstants.DEFAULT_HINT } ?: RedPacketConstants.DEFAULT_HINT
            )
            .add("groupId", groupId)
            .add("effect", _redPacketCoverId.value)
            .toObservableResponse<String>(typeOf<String>().javaType)
            .handleNetworkErrors(
                onSuccess = {
                    _sendRedPacketStatus.value = ResultState.Success("发送成功")
                }, onError = {
                    Toaster.show(it.message)
                }
            ).subscribe().let {
                // Adding to mDispose ties the request to the view model's disposables in
                // BaseViewModel.
                mDispose.add(it)
            }
    }

    //群聊信息
    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> = _groupInfo

    //获取群聊信息
    fun getGroupInfo(groupId: String) {
        // The loaded group supplies userNum, which is the upper bound setAmount uses.
        RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>(typeOf<MyGroupResult>().javaType)
            .handleNetworkErrors(onSuccess = {
                _groupInfo.value = it
            }, onError = {
                Toaster.show(it.message)
            }).subscribe().let {
                mDispose.add(it)
            }
    }

    //手续费
    private val _fee = MutableLiveData<String>() //手续费
    val fee: LiveData<String> = _fee

    private val _feeText = MutableLiveData<String>() // 文本
    val feeText: LiveData<String> = _feeText

    /**
     * Chooses the flower fee endpoint instead of the group red packet endpoint when the fee is
     * fetched.
     */
    var isPrivate: Boolean = false

    /**
     * Passing true validates the money and fetches the fee, wallet balance and fee text in one
     * call. It posts nothing itself, so the fee arriving in the fee LiveData is the signal an
     * observer can react to.
     */
    fun setShowPayPasswordDialog(valued: Boolean) {
        if (valued) {
            //获取手续费
            val money = this.money.value?.toDoubleOrNull()
            if (money == null) {
                Toaster.show("金额不正确")
                return
            }
            // The raw money text is sent, not the parsed Double. It has already been checked to
            // parse.
            RxHttp.get(if (isPrivate) "/im/user/flower/fee" else "/im/group/redPacket/fee")
                .add("money", this.money.value)
                .toObservableResponse<Map<String, String>>(typeOf<Map<String, String>>().javaType)
                .handleNetworkErrors(
                    onSuccess = {
                        _fee.value = it["fee"]
                        _balance.value = it["walletMoney"]
                        _feeText.value = it["text"]
                    },
                    onError = {
                        Toaster.show(if (it.message.isNullOrEmpty()) "当前网络不可用" else it.message)
                    }).subscribe().let {
                    mDispose.add(it)
                }
        } else {
            // Clearing the fee to null on close lets observers tell that no fee is loaded.
            _fee.value = null
        }
    }

    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String> = _balance

    //获取钱包
    fun getWallet() {
        // Failures are ignored here, so balance keeps its previous value, "0.00" at first.
        RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>(typeOf<WalletBean>().javaType)
            .handleNetworkErrors(onSuccess = {
                _balance.value = (it.money + it.freezeMoney).toString()
            }, onError = {
            }).subscribe().let {
                mDispose.add(it)
            }
    }

    //支付密码
    private val _password = MutableLiveData("")
    val password: LiveData<String> = _password

    fun setPassword(value: String) {
        _password.value = value
    }

    private val _isShowPasswordHintDialog = MutableLiveData(false)
    val isShowPasswordHintDialog: LiveData<Boolean> = _isShowPasswordHintDialog

    fun setShowPasswordHintDialog(value: Boolean) {
        _isShowPasswordHintDialog.value = value
    }
}

/*
 * Loads the details of a red packet, either one-to-one or group, and turns each server result into
 * read-only LiveData fields for the detail screen. Both load methods run one asynchronous request,
 * write sender, recipient, amount, status text and the bottom list from inside the success
 * callback, and show the error message in a toast on failure. They share the same backing fields,
 * so a second load overwrites the first. The only exception is a flag that a branch leaves alone,
 * which keeps its earlier value. Each subscription goes into the base class's mDispose.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.constant.RedPacketConstants
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.hjq.toast.Toaster

import java.math.BigDecimal
import java.math.RoundingMode

import rxhttp.wrapper.param.RxHttp

class NewRedPacketDetailViewModel2 : BaseViewModel() {

    private val _head = MutableLiveData<String>()
    /**
     * Delegating to the mutable backing property gives observers a read-only view while only this
     * class writes; the other public fields follow the same pattern.
     */
    val head: LiveData<String> by this::_head

    private val _userAvatarFrameId = MutableLiveData<String>()
    val userAvatarFrameId: LiveData<String> by this::_userAvatarFrameId

    private val _userName = MutableLiveData<String>()
    val userName: LiveData<String> by this::_userName

    private val _toHead = MutableLiveData<String>()
    val toHead: LiveData<String> by this::_toHead

    private val _toUserAvatarFrameId = MutableLiveData<String>()
    val toUserAvatarFrameId: LiveData<String> by this::_toUserAvatarFrameId

    private val _toUserName = MutableLiveData<String>()
    val toUserName: LiveData<String> by this::_toUserName

    private val _redPacketState = MutableLiveData<Int>()
    val redPacketState: LiveData<Int> by this::_redPacketState

    private val _money = MutableLiveData<String>()
    val money: LiveData<String> by this::_money

    private val _isSelfReceive = MutableLiveData(false)
    val isSelfReceive: LiveData<Boolean> by this::_isSelfReceive

    private val _remark = MutableLiveData<String>()
    val remark: LiveData<String> by this::_remark

    private val _moneyStatus = MutableLiveData<String>()
    val moneyStatus: LiveData<String> by this::_moneyStatus

    private val _isShowBottom = MutableLiveData(false)
    val isShowBottom: LiveData<Boolean> by this::_isShowBottom

    private val _bottomList = MutableLiveData<List<RedRacketDetailItemBean>>()
    val bottomList: LiveData<List<RedRacketDetailItemBean>> by this::_bottomList

    /**
     * Starts at 1, so a group type outside 1 to 4 keeps the first background.
     */
    private val _bgType = MutableLiveData(1)
    val bgType: LiveData<Int> by this::_bgType

    private val _isReceive = MutableLiveData(false)
    val isReceive: LiveData<Boolean> by this::_isReceive

    private val _isSend = MutableLiveData(false)
    val isSend: LiveData<Boolean> by this::_isSend

    private val _isExclusive = MutableLiveData(false)
    val isExclusive: LiveData<Boolean> by this::_isExclusive

    private val _isOverdue = MutableLiveData(false)
    val isOverdue: LiveData<Boolean> by this::_isOverdue

    /**
     * Stays null until a load finishes, after which a missing effect becomes "0" rather than null.
     */
    private val _redPacketCoverId = MutableLiveData<String?>(null)
    val redPacketCoverId: LiveData<String?> by this::_redPacketCoverId

    /**
     * Only groupDetail sets this, so it is still null after a one-to-one load.
     */
    var groupId: String? = null

    fun privateDetail(redPacketId: String) {
        val theDisposable = RxHttp.get("/im/user/flower/info")
                .add("flowerId", redPacketId)
                .toObservableResponse<PrivateRedPacketDetailResult>()
                .handleNetworkErrors({
                    _redPacketCoverId.value = it.effect ?: "0"
                    _isOverdue.value = it.status == 2
                    val currentUserId = getUserInfo()?.id
                    // The recipient fields are filled only when the current user is the sender.
                    // When the ids differ they keep whatever they held before.
                    if (currentUserId == it.fromUser?.id) {
                        _isSend.value = true
                        _toHead.value = it.toUser?.head ?: ""
                        _toUserAvatarFrameId.value = it.toUser?.convHeadFrameId
                        _toUserName.value = it.toUser?.username ?: ""
                    }
                    // The main avatar shows the other party: the recipient unless the viewer is
                    // the recipient, in which case it shows the sender.
                    if (it.toUser?.id != currentUserId) {
                        _head.value = it.toUser?.head ?: ""
                        _userAvatarFrameId.value = it.toUser?.convHeadFrameId
                        _userName.value = it.toUser?.username ?: ""
                    } else {
                        _head.value = it.fromUser?.head ?: ""
                        _userName.value = it.fromUser?.username ?: ""
                        _userAvatarFrameId.value = it.fromUser?.convHeadFrameId
                    }
                    _remark.value = it.remark ?: "恭喜发财"
                    _money.value = it.money ?: ""
                    _redPacketState.value = it.status
                    // Status 0 is waiting and 1 is claimed. Status 2, also used for isOverdue,
                    // reuses the waiting text. Any other status leaves moneyStatus and the bottom
                    // list unchanged.
                    when (it.status) {
                        0 -> {
                            _moneyStatus.value = "1个红包待领取，共" + it.money
                            if (it.fromUser?.id == currentUserId) {
                                // Only the sender gets the bottom section for a packet nobody has
                                // claimed yet.
                                _isShowBottom.value = true
                            }
                        }
                        1 -> {
                            _isReceive.value = true
                            if (it.toUser?.id == currentUserId) {
                                _money.value = it.money ?: ""
                                _isSelfReceive.value = true
                            }
                            _moneyStatus.value = "1个红包，共" + it.money
                            // A single-entry list with an empty user id and the luck flag false,
                            // since a one-to-one packet has only one claimer.
                            _bottomList.value = mutableListOf(RedRacketDetailItemBean(it.toUser?.head, it.toUser?.username,
                                    it.money, it.createTime, "", false, it.toUser?.convHeadFrameId, it.toUser?.vip ?: 0))
                        }
                        2 -> {
                            _moneyStatus.value = "1个红包待领取，共" + it.money
                        }
                    }
                }, { Toaster.show(it.message) })
                .subscribe()
        mDispose.add(theDisposable)
    }

    fun groupDetail(redPacketId: String) {
        val theDisposable = RxHttp.get("/im/group/redPacket/get")
                .add("id", redPacketId)
                .toObservableResponse<GroupRedPacketDetailResult>()
                .handleNetworkErrors({
                    _redPacketCoverId.value = it.effect ?: "0"
                    // status 为 2 表示已过期
                    _isOverdue.value = it.status == 2
                    _money.value = it.money ?: ""
                    groupId = it.groupId
                    val currentUserId = getUserInfo()?.id
                    // Compared once here and reused below to find the viewer's own claim in
                    // robList.
                    _isSend.value = currentUserId == it.userId
                    // 根据红包类型选择背景
                    when (it.type) {
                        1, 2 -> {
                            _bgType.value = 1
                        }
                        3, 4 -> {
                            _bgType.value = 2
                        }
                    }

                    // A non-empty appointed list marks the packet as exclusive. That overrides the
                    // type-based background with 3, and the first appointed user becomes the
                    // recipient shown.
                    if (!it.appointUserList.isNullOrEmpty()) {
                        _bgType.value = 3
                        val map = it.appointUserList!!.firstOrNull()
                        _toHead.value = map?.get("head") ?: ""
                        _toUserAvatarFrameId.value = map?.get("convHeadFrameId")
                        _toUserName.value = map?.get("username") ?: ""
                        _isExclusive.value = true
                    }

                    _head.value = it.head ?: ""
                    _userName.value = it.username ?: ""
                    _userAvatarFrameId.value = it.convHeadFrameId

                    // 如果领取的红包中有自己，说明自己领取了红包，更改页面money为自己的金额
                    if (!it.robList.isNullOrEmpty()) {
                        val rob = it.robList!!.firstOrNull { rob ->
                            rob?.userId == currentUserId
                        }
                        // Only set when robList has entries, so an empty list leaves the previous
                        // value. The displayed money switches from the packet total to the
                        // viewer's own share.
                        _isReceive.value = rob != null
                        if (rob != null) {
                            _money.value = rob.money ?: ""
                        }
                    }

                    _remark.value = it.remark ?: RedPacketConstants.DEFAULT_HINT
                    var moneyCount = BigDecimal("0.00")
                    // 循环得到累计金额
                    if (!it.robList.isNullOrEmpty()) {
                        // Sums every claim to build the claimed total. If the viewer appears more
                        // than once, the last matching entry sets the money.
                        it.robList!!.forEach { rob ->
                            if (rob?.userId == currentUserId) {
                                _money.value = rob?.money ?: ""
                                _isSelfReceive.value = true
                            }
                            moneyCount = moneyCount.add(BigDecimal(rob?.money))
                        }
                    }

                    // For example, an ordinary packet of 5 with 3 claims adding up to 1.5 gives
                    // the literal text with 3/5 and 1.50, followed by the total and the finish
                    // time if betweenTime is present. Exclusive packets use a waiting text or a
                    // claimed text instead.
                    val str = if (_isExclusive.value != true) {
                        "已领取${it.robList?.size}/${it.amount}，${moneyCount.setScale(2, RoundingMode.HALF_UP)}" +
                                "/${it.money}元" + if (it.betweenTime != null) "，${it.betweenTime}被抢完" else ""
                    } else if (it.robList.isNullOrEmpty()) {
                        "1个红包待领取，共${it.money}"
                    } else {
                        "红包金额${it.money}元，对方已领取"
                    }
                    _moneyStatus.value = str

                    // 是否展示底部
                    _isShowBottom.value = (it.amount ?: 0) != (it.robList?.size ?: 0)
                    // 填充底部界面
                    _bottomList.value = it.robList?.map { rob ->
                        RedRacketDetailItemBean(rob?.head, rob?.username, rob?.money, rob?.createTime,
                                rob?.userId ?: "", (rob?.id == it.luck?.id && it.luck?.id != null), rob?.convHeadFrameId, rob?.vip ?: 0)
                    }?.toMutableList()
                }, { Toaster.show(it.message) })
                .subscribe()
        mDispose.add(theDisposable)
    }

}

/*
 * Loads the detail of a one-to-one red packet (privateDetail) or a group red packet (groupDetail)
 * with RxHttp and turns the response into LiveData values for the detail screen. Each public
 * LiveData property only exposes its private MutableLiveData, and only the success callbacks write
 * those values. A failed request shows its message with Toaster instead. Both loaders compare ids
 * in the response with getUserInfo()?.id to decide whose avatar and name to show, whether the
 * viewer sent or received the packet, and which amount to display. The two loaders write the same
 * fields, and groupDetail also records groupId.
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

class NewRedPacketDetailViewModel : BaseViewModel() {

    /**
     * groupDetail fills this from the response's groupId, and privateDetail leaves it untouched.
     */
    var groupId: String? = null

    private val _head = MutableLiveData<String>()
    private val _userName = MutableLiveData<String>()
    private val _toHead = MutableLiveData<String>()
    private val _toUserName = MutableLiveData<String>()
    private val _redPacketState = MutableLiveData<Int>()
    private val _money = MutableLiveData<String>()
    private val _isSelfReceive = MutableLiveData<Boolean>(false)
    private val _remark = MutableLiveData<String>()
    private val _moneyStatus = MutableLiveData<String>()
    private val _isShowBottom = MutableLiveData<Boolean>(false)
    private val _bottomList = MutableLiveData<MutableList<RedRacketDetailItemBean>>()
    /**
     * Background style for the group screen. groupDetail sets 1 for types 1 and 2, 2 for types 3
     * and 4, and 3 for an exclusive packet; any other type keeps the previous value, which starts
     * at 1.
     */
    private val _bgType = MutableLiveData<Int>(1)
    private val _isReceive = MutableLiveData<Boolean>(false)
    private val _isSend = MutableLiveData<Boolean>(false)
    private val _isExclusive = MutableLiveData<Boolean>(false)
    private val _isOverdue = MutableLiveData<Boolean>(false)

    val head: LiveData<String>
        get() = _head

    val userName: LiveData<String>
        get() = _userName

    val toHead: LiveData<String>
        get() = _toHead

    val toUserName: LiveData<String>
        get() = _toUserName

    val redPacketState: LiveData<Int>
        get() = _redPacketState

    val money: LiveData<String>
        get() = _money

    val isSelfReceive: LiveData<Boolean>
        get() = _isSelfReceive

    val remark: LiveData<String>
        get() = _remark

    val moneyStatus: LiveData<String>
        get() = _moneyStatus

    val isShowBottom: LiveData<Boolean>
        get() = _isShowBottom

    val bottomList: LiveData<MutableList<RedRacketDetailItemBean>>
        get() = _bottomList

    /**
     * Fetches a one-to-one packet by flowerId and adds the subscription to mDispose.
     */
    fun privateDetail(redPacketId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/user/flower/info")
                    .add("flowerId", redPacketId)
                    .toObservableResponse<PrivateRedPacketDetailResult>(),
                {
                    _isOverdue.value = it.status == 2
                    val userId = getUserInfo()?.id
                    // When the viewer is the sender, isSend turns true and toHead and toUserName
                    // get the recipient's avatar and name; for other viewers isSend is not written
                    // here.
                    val isSelfSend = userId == it.fromUser?.id
                    if (isSelfSend) {
                        _isSend.value = true
                        _toHead.value = it.toUser?.head.orEmpty()
                        _toUserName.value = it.toUser?.username.orEmpty()
                    }

                    // Shows the other party: the recipient's avatar and name when the viewer is
                    // not the recipient, otherwise the sender's. For example, if A sends to B and
                    // A opens the packet, head holds B's avatar.
                    if (it.toUser?.id != userId) {
                        _head.value = it.toUser?.head.orEmpty()
                        _userName.value = it.toUser?.username.orEmpty()
                    } else {
                        _head.value = it.fromUser?.head.orEmpty()
                        _userName.value = it.fromUser?.username.orEmpty()
                    }

                    _remark.value = it.remark ?: "恭喜发财"
                    _money.value = it.money.orEmpty()
                    _redPacketState.value = it.status
                    when (it.status) {
                        0 -> {
                            //未领取
                            _moneyStatus.value = "1个红包待领取，共${it.money}"
                            // Only the sender of an unclaimed packet gets the bottom section
                            // shown.
                            if (it.fromUser?.id == userId) {
                                _isShowBottom.value = true
                            }
                        }

                        1 -> {
                            //已领取
                            _isReceive.value = true
                            // money was already set above, so this branch only marks the recipient
                            // with isSelfReceive.
                            if (it.toUser?.id == userId) {
                                _money.value = it.money.orEmpty()
                                _isSelfReceive.value = true
                            }
                            _moneyStatus.value = "1个红包，共${it.money}"
                            // The claimed packet becomes a one-row list for the recipient, with an
                            // empty user id and the boolean argument false.
                            _bottomList.value = mutableListOf<RedRacketDetailItemBean>().apply {
                                add(
                                    RedRacketDetailItemBean(
                                        it.toUser?.head,
                                        it.toUser?.username,
                                        it.money,
                                        it.createTime.toString(),
                                        "",
                                        false,
                                        it.toUser?.convHeadFrameId,
                                        it.toUser?.vip ?: 0
                                    )
                                )
                            }
                        }

                        2 -> {
                            //已过期
                            _moneyStatus.value = "1个红包待领取，共${it.money}"
                        }
                    }
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }

    val bgType: LiveData<Int>
        get() = _bgType

    val isReceive: LiveData<Boolean>
        get() = _isReceive

    val isSend: LiveData<Boolean>
        get() = _isSend

    val isExclusive: LiveData<Boolean>
        get() = _isExclusive

    val isOverdue: LiveData<Boolean>
        get() = _isOverdue

    /**
     * Fetches a group packet by id; as in privateDetail, results arrive only through the success
     * callback, and an error only raises a toast.
     */
    fun groupDetail(redPacketId: String) {
        mDispose.add(
            handleNetworkErrors(
                RxHttp.get("/im/group/redPacket/get")
                    .add("id", redPacketId).toObservableResponse<GroupRedPacketDetailResult>(),
                {
                    _isOverdue.value = it.status == 2
                    _money.value = it.money.orEmpty()
                    groupId = it.groupId
                    val isMine = getUserInfo()?.id == it.userId
                    _isSend.value = isMine

                    // Types outside 1 to 4 leave bgType as it was.
                    when (it.type) {
                        1 -> {
                            _bgType.value = 1
                        }

                        2 -> {
                            _bgType.value = 1
                        }

                        3 -> {
                            _bgType.value = 2
                        }

                        4 -> {
                            _bgType.value = 2
                        }
                    }
                    //有红包专属
                    if (!it.appointUserList.isNullOrEmpty()) {
                        _bgType.value = 3
                        _toHead.value = it.appointUserList.firstOrNull()?.get("head").orEmpty()
                        _toUserName.value = it.appointUserList.firstOrNull()?.get("username").orEmpty()
                        _isExclusive.value = true
                    }

                    _head.value = it.head.orEmpty()
                    _userName.value = it.username.orEmpty()

                    if (!it.robList.isNullOrEmpty()) {
                        // The first robList entry whose userId equals the viewer's id counts as
                        // the viewer's claim, and its money then replaces the packet total in
                        // money.
                        val receiveBySelf = it.robList.firstOrNull { item ->
                            item?.userId == getUserInfo()?.id
                        }
                        _isReceive.value = receiveBySelf != null

                        if (receiveBySelf != null) {
                            _money.value = receiveBySelf.money.orEmpty()
                        }
                    }

                    _remark.value = it.remark ?: RedPacketConstants.DEFAULT_HINT

                    // Sums every robList amount with BigDecimal, so 1.50 and 2.25 add up to
                    // exactly 3.75. The loop also sets isSelfReceive when an entry belongs to the
                    // viewer.
                    var totalReceiveMoneyAll = BigDecimal("0.00")
                    it.robList?.forEach { item ->
                        if (item?.userId == getUserInfo()?.id) {
                            _money.value = item?.money.orEmpty()
                            _isSelfReceive.value = true
                        }
                        totalReceiveMoneyAll = totalReceiveMoneyAll.add(BigDecimal(item?.money))
                    }

                    var hint = ""
                    // isExclusive is set to true earlier in this callback for an exclusive packet,
                    // so this first branch serves ordinary packets.
                    if (_isExclusive.value != true) {
                        //是否结束
                        if (it.betweenTime != null) {
                            hint += "共${
                                totalReceiveMoneyAll.setScale(
                                    2,
                                    RoundingMode.HALF_UP
                                )
                            }/${it.money}元"
                        } else {
                            hint += "已领取${it.robList?.size}/${it.amount}，共${
                                totalReceiveMoneyAll.setScale(
                                    2,
                                    RoundingMode.HALF_UP
                                )
                            }/${it.money}元"
                        }

                        if (it.betweenTime != null) {
                            hint += "，${it.betweenTime}被抢光"
                        }
                    } else if (it.robList.isNullOrEmpty()) {
                        // An unclaimed exclusive packet shows the waiting text.
                        hint = "1个红包待领取，共${it.money}"
                    } else {
                        // A claimed exclusive packet replaces the whole hint with the fixed text.
                        hint = "红包金额${it.money}元，对方已领取"
                    }
                    _moneyStatus.value = hint
                    // The bottom section shows while the claim count differs from amount: amount 5
                    // with 2 claims gives true, and 5 with 5 gives false. A null amount or robList
                    // counts as 0.
                    _isShowBottom.value =
                        Integer.valueOf(it.amount ?: 0) != (it.robList?.size ?: 0)
                    // Maps each claim to a row. The boolean argument is true only for the entry
                    // whose id equals luck's id, and the non-null check keeps an entry without an
                    // id from matching an absent luck. A null robList sets bottomList to null.
                    _bottomList.value = it.robList?.map { item ->
                        RedRacketDetailItemBean(
                            item?.head,
                            item?.username,
                            item?.money,
                            item?.createTime,
                            item?.userId.orEmpty(),
                            item?.id == it.luck?.id && it.luck?.id != null,
                            item?.convHeadFrameId,
                            item?.vip ?: 0
                        )
                    }?.toMutableList()
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe()
        )
    }
}

/*
 * Turns a click on a red packet message into either a detail callback or a RedPacketReceiveDialog,
 * for one-to-one chats and for group chats. Both methods choose a branch from a numeric status and
 * derive an int dialog type. They fill the dialog from the sender fields, with fallbacks for
 * nulls, and pass the dialog's three listener calls straight to the caller's lambdas. The object
 * keeps no state. Each call builds a new dialog and shows it on the given FragmentManager under
 * the fixed tag "RedPacketReceiveDialog".
 */
package com.talvono.cp.im.ui

import androidx.fragment.app.FragmentManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.RedPacketReceiveDialog

/**
 * 红包点击事件处理管理器
 * 负责处理单聊和群聊红包的点击事件
 */
object RedPacketClickManager {
    
    /**
     * 处理单聊红包点击事件
     * 
     * @param bean 单聊红包详情结果
     * @param childFragmentManager FragmentManager
     * @param onReceive 领取红包回调
     * @param onLookDetail 查看详情回调
     * @param updateRedPacketStatus 更新红包状态回调
     */
    fun privateRedPacket(
        bean: PrivateRedPacketDetailResult?,
        childFragmentManager: FragmentManager,
        onReceive: () -> Unit,
        onLookDetail: () -> Unit,
        updateRedPacketStatus: () -> Unit,
    ) {
        // A null bean gives a null status, which matches no branch, so nothing happens. Any status
        // other than 0, 1 or 2 is also ignored.
        when (bean?.status) {
            0 -> {
                // The ids are compared as strings, so a null id on either side becomes "null". If
                // both are null, they compare equal and the detail path runs.
                if (getUserInfo()?.id.toString() == bean.fromUser?.id.toString()) {
                    // 红包是我自己发的，跳转详情
                    onLookDetail.invoke()
                } else {
                    // Only type 1 maps to dialog type 1. Every other value, including null, maps
                    // to 2. For example, type 3 becomes 2.
                    val dialogType = if (bean.type == 1) {
                        1
                    } else {
                        2
                    }
                    // A createTime that will not parse as a Long, such as "abc", becomes 0L. The
                    // ninth argument is false here and true in the status 2 branch.
                    val dialog = RedPacketReceiveDialog.newInstance(
                        bean.effect ?: "0",
                        dialogType,
                        bean.fromUser?.head ?: "",
                        bean.fromUser?.username ?: "",
                        bean.remark ?: "",
                        bean.fromUser?.id.toString(),
                        "",
                        bean.createTime?.toLongOrNull() ?: 0L,
                        false,
                        null
                    )
                    // Each listener method only forwards to the matching lambda, so the caller
                    // decides what receiving, viewing and status updates do.
                    dialog.setListener(object : RedPacketReceiveDialog.OnClickListener {
                        override fun onReceive() {
                            onReceive.invoke()
                        }

                        override fun onLookDetail() {
                            onLookDetail.invoke()
                        }

                        override fun updateRedPacketStatus() {
                            updateRedPacketStatus.invoke()
                        }
                    })
                    dialog.show(childFragmentManager, "RedPacketReceiveDialog")
                }
            }
            
            // The user's id is not checked here, so status 1 always goes to the detail view.
            1 -> {
                // 跳转详情
                onLookDetail.invoke()
            }
            
            // Unlike status 0, this branch does not check whether the current user sent the
            // packet. It always shows the dialog, with the ninth argument set to true.
            2 -> {
                // 弹出红包弹窗
                val dialogType = if (bean.type == 1) {
                    1
                } else {
                    2
                }
                val dialog = RedPacketReceiveDialog.newInstance(
                    bean.effect ?: "0",
                    dialogType,
                    bean.fromUser?.head ?: "",
                    bean.fromUser?.username ?: "",
                    bean.remark ?: "",
                    bean.fromUser?.id.toString(),
                    "",
                    bean.createTime?.toLongOrNull() ?: 0L,
                    true,
                    null
                )
                dialog.setListener(object : RedPacketReceiveDialog.OnClickListener {
                    override fun onReceive() {
                        onReceive.invoke()
                    }

                    override fun onLookDetail() {
                        onLookDetail.invoke()
                    }

                    override fun updateRedPacketStatus() {
                        updateRedPacketStatus.invoke()
                    }
                })
                dialog.show(childFragmentManager, "RedPacketReceiveDialog")
            }
        }
    }
    
    /**
     * 处理群聊红包点击事件
     * 
     * 状态 2、3、4 直接跳转详情
     * 
     * @param groupId 群ID
     * @param status 红包状态
     * @param data 群聊红包详情数据
     * @param childFragmentManager FragmentManager
     * @param onReceive 领取红包回调
     * @param onLookDetail 查看详情回调
     * @param updateRedPacketStatus 更新红包状态回调
     */
    fun groupRedPacket(
        groupId: String,
        status: Int,
        data: CustomImGrpSendResult,
        childFragmentManager: FragmentManager,
        onReceive: () -> Unit,
        onLookDetail: () -> Unit,
        updateRedPacketStatus: () -> Unit,
    ) {
        // Statuses outside 0 to 4 match no branch and do nothing.
        when (status) {
            0 -> {
                // With no appointUserId, sendType picks the type: 1 or 2 gives 1, 3 or 4 gives 2,
                // and anything else gives 3. For example, sendType 4 gives type 2, and sendType 7
                // gives 3.
                val type = if (data.appointUserId.isNullOrEmpty()) {
                    // 非专属红包
                    when (data.sendType) {
                        1, 2 -> 1
                        3, 4 -> 2
                        else -> 3
                    }
                } else {
                    // A non-empty appointUserId gives type 3 whatever the sendType is.
                    3  // 专属红包 -> 专属弹窗
                }
                
                // The sender's username is passed twice, in the fourth and seventh positions, and
                // groupId goes last. The status 1 branch passes the same arguments except that the
                // ninth is false.
                val dialog = RedPacketReceiveDialog.newInstance(
                    data.effect ?: "0",
                    type,
                    data.head ?: "",
                    data.username ?: "",
                    data.remark ?: "",
                    data.userId.toString(),
                    data.username ?: "",
                    data.createTime,
                    true,
                    groupId
                )
                dialog.setListener(object : RedPacketReceiveDialog.OnClickListener {
                    override fun onReceive() {
                        onReceive.invoke()
                    }

                    override fun onLookDetail() {
                        onLookDetail.invoke()
                    }

                    override fun updateRedPacketStatus() {
                        updateRedPacketStatus.invoke()
                    }
                })
                dialog.show(childFragmentManager, "RedPacketReceiveDialog")
            }
            
            // This branch computes the type the same way as status 0. A change to that mapping has
            // to be made in both places.
            1 -> {
                val type = if (data.appointUserId.isNullOrEmpty()) {
                    // 非专属红包
                    when (data.sendType) {
                        1, 2 -> 1
                        3, 4 -> 2
                        else -> 3
                    }
                } else {
                    3  // 专属红包 -> 专属弹窗
                }

                // 弹窗类型为 3 且 userId 与当前用户一致时，跳转详情
                if (type == 3 && data.userId == getUserInfo()?.id) {
                    // Returning here skips building the dialog. This happens only for type 3 when
                    // data.userId equals the current user's id.
                    onLookDetail.invoke()
                    return
                }
                
                // Reached for types 1 and 2, or for type 3 when the ids differ. The ninth argument
                // is false, where status 0 passes true.
                val dialog = RedPacketReceiveDialog.newInstance(
                    data.effect ?: "0",
                    type,
                    data.head ?: "",
                    data.username ?: "",
                    data.remark ?: "",
                    data.userId.toString(),
                    data.username ?: "",
                    data.createTime,
                    false,
                    groupId
                )
                dialog.setListener(object : RedPacketReceiveDialog.OnClickListener {
                    override fun onReceive() {
                        onReceive.invoke()
                    }

                    override fun onLookDetail() {
                        onLookDetail.invoke()
                    }

                    override fun updateRedPacketStatus() {
                        updateRedPacketStatus.invoke()
                    }
                })
                dialog.show(childFragmentManager, "RedPacketReceiveDialog")
            }
            
            // These statuses go straight to the detail callback, with no dialog and no type
            // calculation.
            2, 3, 4 -> {
                // 跳转详情
                onLookDetail.invoke()
            }
        }
    }
}

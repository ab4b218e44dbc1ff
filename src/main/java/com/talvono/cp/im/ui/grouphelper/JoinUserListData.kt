/*
 * Parcelable, mutable record of one join applicant. joinId identifies the application, and
 * isSelect tracks the selection state.
 */
package com.talvono.cp.im.ui.grouphelper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JoinUserListData(
    var head: String,
    var id: Int,
    var vip: Int,
    var checked: Boolean,
    var joinId: Int,//加群申请ID
    var username: String,
    var isSelect: Boolean //选中状态
) : Parcelable

package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.UserInfoResult
import kotlin.jvm.internal.Ref

// Clears the pending add id and remark when the loaded user's friend status is 2.
internal fun resetAddFieldsIfFriend(
    userInfo: State<UserInfoResult?>,
    addId: MutableState<String?>,
    addRemark: Ref.ObjectRef<String?>,
) {
    // A null user info or any status other than 2 leaves both fields untouched.
    val isFriend = userInfo.value?.isFriend
    if (isFriend == 2) {
        addId.value = null
        addRemark.element = null
    }
}

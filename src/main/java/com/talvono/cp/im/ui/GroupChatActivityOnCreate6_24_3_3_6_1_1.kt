/*
 * Hides the group helper list by setting its visibility state to false, whatever its current
 * value.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class GroupChatActivityOnCreate6_24_3_3_6_1_1(
    private val isShowGroupHelperList: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowGroupHelperList.value = false
    }
}

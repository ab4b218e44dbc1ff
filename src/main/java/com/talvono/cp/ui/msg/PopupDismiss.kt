/*
 * Hides the popup by setting isPopupVisible to false. Repeated calls leave it false.
 */
package com.talvono.cp.ui.msg

import androidx.compose.runtime.MutableState

/**
 * 弹窗关闭回调
 */
class PopupDismiss(private val isPopupVisible: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        isPopupVisible.value = false
    }

}

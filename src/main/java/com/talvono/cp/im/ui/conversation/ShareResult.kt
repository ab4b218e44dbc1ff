/*
 * On a true share result it toasts success and finishes the activity; false does nothing.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.runtime.State

import com.hjq.toast.Toaster

fun showShareResult(activity: SelectConversationActivity, result: State<Boolean>) {
    if (result.value) {
        Toaster.show("分享成功")
        activity.finish()
    }
}

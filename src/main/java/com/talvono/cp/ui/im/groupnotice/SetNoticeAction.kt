/*
 * Function object that writes each string it receives into the shared notice state.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.runtime.MutableState

internal class SetNoticeAction(private val notice: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        notice.value = it
    }
}

/*
 * Copies the loaded group notice into the editable text state each time the loaded result changes.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.ImGroupNoticeResult

@Composable
internal fun syncGroupNotice(
    groupNotice: State<ImGroupNoticeResult?>, notice: MutableState<String>
) {
    // A new result restarts the effect and overwrites edits. A null result is ignored, and a null
    // notice becomes empty text.
    LaunchedEffect(groupNotice.value) {
        groupNotice.value?.let {
            notice.value = it.notice ?: ""
        }
    }
}

/*
 * Opens commenting on a moment by storing its id under "circleId", plus the current time under
 * "a", in the shared comment state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.result.MyMomentResult

internal class CommentOpen(private val data: MyMomentResult, private val isCommentState: MutableState<Map<String, String>?>) :
    Function0<Unit> {
    override fun invoke() {
        isCommentState.value = mapOf(
            "a" to System.currentTimeMillis().toString(),"circleId" to data.id.toString())
    }
}

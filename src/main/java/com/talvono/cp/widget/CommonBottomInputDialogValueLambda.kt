/*
 * Stores each received string in valueState, replacing the previous text.
 */
package com.talvono.cp.widget

import androidx.compose.runtime.MutableState

class CommonBottomInputDialogValueLambda(
    private val valueState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // 更新 value
        valueState.value = it
    }
}

/*
 * Passes onConfirm the text held in valueState at the moment it is invoked.
 */
package com.talvono.cp.widget

import androidx.compose.runtime.MutableState

class CommonBottomInputDialogConfirmLambda constructor(
    private val onConfirm: (String) -> Unit,
    private val valueState: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        onConfirm(valueState.value)
    }
}

/*
 * Function object that sets the shared click flag to true when called.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class SetClickedAction(
    private val isClick: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        isClick.value = true
    }
}

/*
 * Supplies a new mutable state holding empty text each time it is invoked.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CommentContentState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}

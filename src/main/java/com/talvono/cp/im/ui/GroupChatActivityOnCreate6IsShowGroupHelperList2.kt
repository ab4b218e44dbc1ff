/*
 * Creates a new Compose boolean state initialised to true, unlike the neighbouring factories that
 * start false.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf


internal object GroupChatActivityOnCreate6IsShowGroupHelperList2 : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(true)
    }
}

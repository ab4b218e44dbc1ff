/*
 * Stores the index fixed at construction as the selected payment type, which ConfirmTopUpAction
 * passes to topUp.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.runtime.MutableIntState

internal class SelectPayTypeAction(private val index: Int, private val selectPayTypeIndexDelegate: MutableIntState) :
    () -> Unit {
    override fun invoke() {
        selectPayTypeIndexDelegate.intValue = index
    }
}

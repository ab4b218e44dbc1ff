/*
 * Handles a tap on a grid cell: only the centre cell, index 4, opens the bottom dialog, and never
 * while a draw is running.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class NineGridOpenBottomDialog(
    private val isDrawing: Ref.ObjectRef<MutableState<Boolean>>,
    private val index: Int,
    private val activity: LotteryWheelActivity
) : () -> Unit {
    override fun invoke() {
        if (!isDrawing.element.value && index==4) {
            activity.viewModel.setShowBottomDialog(true)
        }
    }

}

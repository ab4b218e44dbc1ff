/*
 * Lazily supplies view-model creation extras when it is invoked.
 */
package com.talvono.cp.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class LotteryWheelViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The activity's default extras are used only when no producer was given, because a given
        // producer always returns a value.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

/*
 * Hands out the activity's default view-model factory each time it is invoked, reading it at call
 * time rather than keeping a copy.
 */
package com.talvono.cp.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LotteryWheelViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Returns the activity's view-model store whenever invoked, reading it at call time.
 */
package com.talvono.cp.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LotteryWheelViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

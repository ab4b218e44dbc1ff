/*
 * Returns the activity's own ViewModelStore when invoked, so view models found through it belong
 * to that activity.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class GroupNoticeViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

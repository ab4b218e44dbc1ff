/*
 * Returns the activity's ViewModelStore on each call, so ViewModels are scoped to that activity.
 */
package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : ()-> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

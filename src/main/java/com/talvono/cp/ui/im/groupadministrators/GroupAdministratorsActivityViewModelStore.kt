/*
 * Returns the activity's ViewModelStore on each invocation, so it can be passed as a
 * store-producing function.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class GroupAdministratorsActivityViewModelStore(private val activity: ComponentActivity) : Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    return activity.viewModelStore
  }
}

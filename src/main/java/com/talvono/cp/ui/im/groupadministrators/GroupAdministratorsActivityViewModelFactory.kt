/*
 * Reads the activity's default ViewModelProvider.Factory only when invoked, so it can be passed
 * wherever a factory-producing function is expected.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class GroupAdministratorsActivityViewModelFactory(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory
  }
}

/*
 * Lazily supplies CreationExtras for view model creation. A non-null result from the given
 * producer wins; otherwise the activity's defaults are used.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class GroupAdministratorsActivityCreationExtras(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}

/*
 * Returns the activity's ViewModelStore, so view models kept there share the activity's lifetime.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

public class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
  override fun invoke(): ViewModelStore = activity.viewModelStore
}

/*
 * Returns the activity's default ViewModelProvider.Factory, read from the activity on each call.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

public class DefaultFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

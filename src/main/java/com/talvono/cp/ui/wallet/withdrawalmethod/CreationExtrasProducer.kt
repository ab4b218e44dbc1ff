/*
 * Supplies view-model creation extras: the given producer's result when a producer exists,
 * otherwise the activity's default creation extras.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

public class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
  override operator fun invoke(): CreationExtras =
      extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}

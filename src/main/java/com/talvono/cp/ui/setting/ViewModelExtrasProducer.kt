/*
 * Supplies CreationExtras for view model creation, preferring the given producer's result and
 * otherwise using the activity's defaults.
 */
package com.talvono.cp.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // Falls back when the producer is null or returns null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

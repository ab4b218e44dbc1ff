/*
 * Supplies creation extras for a view model lookup. It returns the given producer's result when a
 * producer is set, otherwise the activity's default extras, read on each call.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Activity 的 ViewModel Extras
 */
class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
): () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

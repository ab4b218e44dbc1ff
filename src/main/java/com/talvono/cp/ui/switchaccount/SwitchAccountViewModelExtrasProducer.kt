/*
 * Supplies CreationExtras for view model creation. It returns the given producer's result when a
 * producer exists and returns non-null, and otherwise falls back to the activity's default extras.
 */
package com.talvono.cp.ui.switchaccount

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class SwitchAccountViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

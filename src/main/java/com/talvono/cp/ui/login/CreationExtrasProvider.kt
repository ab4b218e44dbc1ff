/*
 * Supplies view model creation extras, preferring a caller-given producer and falling back to the
 * activity's defaults.
 */
package com.talvono.cp.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // With a null producer the activity defaults are used; otherwise the producer's result is
        // returned as it is.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

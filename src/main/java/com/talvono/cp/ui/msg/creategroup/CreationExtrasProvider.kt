/*
 * Supplies ViewModel creation extras as a function object, using the given producer when present
 * and otherwise the activity's defaults.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

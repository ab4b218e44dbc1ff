/*
 * Supplies ViewModel creation extras from the optional producer, or from the activity's defaults
 * when no producer is given.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

/*
 * Supplies view-model creation extras, preferring the optional caller-given producer and otherwise
 * using the activity's default extras.
 */
package com.talvono.cp.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducerVal = extrasProducer
        return if (extrasProducerVal != null) {
            // A producer that returns null still falls back to the activity defaults, so the
            // result is never null.
            extrasProducerVal() ?: activity.defaultViewModelCreationExtras
        } else {
            activity.defaultViewModelCreationExtras
        }
    }
}

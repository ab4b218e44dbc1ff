/*
 * Supplies CreationExtras for ViewModel creation, preferring a caller-given producer over the
 * activity's defaults.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Uses the defaults both when no producer is given and when the producer returns null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

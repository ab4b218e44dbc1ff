package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A supplied producer fully replaces the activity's default extras; the two are never merged.
 */
class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Falls back to the activity's default extras when no producer is given
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

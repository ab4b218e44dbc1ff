/*
 * Supplies CreationExtras for a view model lookup: the given producer's result when one is passed,
 * otherwise the activity's default creation extras.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class GroupNoticeViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

/*
 * Supplies view model creation extras, taking them from the given producer and falling back to the
 * activity's defaults when no producer is given.
 */
package com.talvono.cp.im.voice

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
):() -> CreationExtras{
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()?:activity.defaultViewModelCreationExtras
    }
}

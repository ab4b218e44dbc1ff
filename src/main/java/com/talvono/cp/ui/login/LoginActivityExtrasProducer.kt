/*
 * Supplies ViewModel creation extras: the given producer's result when one is passed, or the
 * activity's defaultViewModelCreationExtras when the producer is null.
 */
package com.talvono.cp.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class LoginActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

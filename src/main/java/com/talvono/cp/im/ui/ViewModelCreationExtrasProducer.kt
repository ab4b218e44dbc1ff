/*
 * Supplies ViewModel creation extras, using the given producer when one is passed and the
 * activity's default extras when it is null.
 */
package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(
    private val extrasProducer: (()-> CreationExtras)?,
    private val activity: ComponentActivity
): ()-> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

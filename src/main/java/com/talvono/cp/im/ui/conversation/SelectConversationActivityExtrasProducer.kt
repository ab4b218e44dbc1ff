/*
 * Supplies ViewModel creation extras, using the given producer's result when a producer is
 * supplied, otherwise the activity's default extras.
 */
package com.talvono.cp.im.ui.conversation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class SelectConversationActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}

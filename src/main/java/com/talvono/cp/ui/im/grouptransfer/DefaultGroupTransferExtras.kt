package com.talvono.cp.ui.im.grouptransfer

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Default CreationExtras producer that mirrors androidx.activity.viewModels:
 * - If extrasProducer provided and not null, use it.
 * - Otherwise, use the Activity's default CreationExtras.
 */
internal class DefaultGroupTransferExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * Both sources are read on each call, never at construction; the fallback applies only when no
     * producer was given.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}

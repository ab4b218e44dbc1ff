/*
 * Zero-argument callback that finishes the held activity each time it runs.
 */
package com.talvono.cp.ui.vip

import kotlin.jvm.functions.Function0

internal class FinishActivityAction(private val activity: SVipTagShowActivity) :
    Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}

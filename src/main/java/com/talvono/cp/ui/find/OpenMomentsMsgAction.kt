/*
 * Opens the moments message screen with the fragment's context, so the fragment must be attached.
 */
package com.talvono.cp.ui.find

import com.talvono.cp.ui.moments.MomentsMsgActivity

class OpenMomentsMsgAction(private val fragment: FindFragment) : () -> Unit {
    override fun invoke() {
        MomentsMsgActivity.launch(fragment.requireContext())
    }
}

/*
 * Hands back the same fragment it was built with on every call.
 */
package com.talvono.cp.ui.profile

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke() = fragment
}

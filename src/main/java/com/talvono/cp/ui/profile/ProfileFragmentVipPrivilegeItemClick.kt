/*
 * Wraps a VIP privilege item's click callback; invoking it only calls onClick.
 */
package com.talvono.cp.ui.profile

internal class ProfileFragmentVipPrivilegeItemClick(
    private val onClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick()
    }
}

/*
 * Wraps a click callback as a function object; invoking it only calls onClick.
 */
package com.talvono.cp.ui.profile

internal class ProfileFragmentItemWidgetClick(
    private val onClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick()
    }
}

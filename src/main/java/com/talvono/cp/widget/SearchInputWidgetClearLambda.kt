/*
 * Clears the field by sending an empty string to onValueChange on each call.
 */
package com.talvono.cp.widget

class SearchInputWidgetClearLambda constructor(
    private val onValueChange: (String) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onValueChange("")
    }
}

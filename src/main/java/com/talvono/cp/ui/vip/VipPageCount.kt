/*
 * Always returns 2, matching the page indices 0 and 1 that VipPagerPage distinguishes.
 */
package com.talvono.cp.ui.vip


internal object VipPageCount : Function0<Int> {
    override fun invoke(): Int {
        return 2
    }
}

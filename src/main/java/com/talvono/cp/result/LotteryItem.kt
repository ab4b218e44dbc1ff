/*
 * Concrete ILotteryItem whose fields override that interface's properties; only img may be null.
 */
package com.talvono.cp.result

data class LotteryItem(
    override val id: String,
    override val img: String?,
    override val name: String,
    override val isButton: Boolean
): ILotteryItem

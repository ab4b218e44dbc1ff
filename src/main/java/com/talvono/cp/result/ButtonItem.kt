/*
 * Stores the four ILotteryItem properties as constructor values, and only img is nullable.
 */
package com.talvono.cp.result

data class ButtonItem(
        override val name: String,
        override val isButton: Boolean,
        override val id: String,
        override val img: String?
) :ILotteryItem {
}

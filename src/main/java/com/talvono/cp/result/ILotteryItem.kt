/*
 * Sets the common properties any lottery item implementation must supply; the image may be null.
 */
package com.talvono.cp.result

interface ILotteryItem {
    val id: String
    val img: String?
    val name: String
    val isButton: Boolean
}

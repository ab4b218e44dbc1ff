package com.talvono.cp.im.custom.tgs

/**
 * A sticker: its group and its index in that group (asset sticker/sticker_<group>/AnimatedSticker (<index>).tgs).
 */
data class TgsBean(val group: Int?, val index: Int?)

/*
 * Page total is one page per sticker title file, plus two.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.emoji.TgsLoader

object EmojiPageCount : () -> Int {

    override fun invoke(): Int {
        return TgsLoader.titleFileNames.size + 2
    }
}

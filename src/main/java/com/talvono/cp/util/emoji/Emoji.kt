/*
 * Holds one emoji entry with a key, a name and a bitmap icon; the icon must be assigned before it
 * is read.
 */
package com.talvono.cp.util.emoji

import android.graphics.Bitmap

class Emoji {
    var faceKey: String = ""
    var faceName: String = ""
    lateinit var icon: Bitmap
}

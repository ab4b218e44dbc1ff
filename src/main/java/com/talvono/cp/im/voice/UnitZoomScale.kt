/*
 * Returns a scale of 1 for every index, so nothing is scaled.
 */
package com.talvono.cp.im.voice

object UnitZoomScale : (Int) -> Float {
    override fun invoke(index: Int): Float = 1f
}

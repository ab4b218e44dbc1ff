/*
 * Gives a short haptic tick on long press using a Vibrator that init caches from the application
 * context. Calls made before init, or on devices without a vibrator, do nothing.
 */
package com.talvono.cp.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrationUtils {

    private var vibrator: Vibrator? = null

    fun init(context: Context) {
        vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    /** 长按时的短震动 */
    fun vibrateLongPress() {
        val v = vibrator ?: return
        if (!v.hasVibrator()) return
        // Both branches vibrate for 30 ms; the one-shot effect API exists only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(30)
        }
    }
}

// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker.annotation

/** Which wheels a date picker shows. */
object DateMode {
    const val YEAR_MONTH_DAY = 0
    const val YEAR_MONTH = 1
}

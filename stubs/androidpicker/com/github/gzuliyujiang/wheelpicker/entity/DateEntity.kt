// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker.entity

import java.util.Calendar

/** month counts from 1. */
class DateEntity private constructor(val year: Int, val month: Int, val day: Int) {

    companion object {
        @JvmStatic
        fun target(year: Int, month: Int, day: Int) = DateEntity(year, month, day)

        @JvmStatic
        fun today(): DateEntity = Calendar.getInstance().run { target(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)) }
    }
}

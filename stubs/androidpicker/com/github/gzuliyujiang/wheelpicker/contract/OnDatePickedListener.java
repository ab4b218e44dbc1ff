// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {

    /** month counts from 1. */
    void onDatePicked(int year, int month, int day);
}

// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnLinkagePickedListener {

    /** The picked item of each level, null for an empty or hidden level. */
    void onLinkagePicked(Object first, Object second, Object third);
}

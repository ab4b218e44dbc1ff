// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.dialog

/** The dialog style shared by all pickers (0 = default); the stand-in's dialogs have one look. */
object DialogConfig {

    private var dialogStyle = 0

    @JvmStatic
    fun getDialogStyle(): Int = dialogStyle

    @JvmStatic
    fun setDialogStyle(style: Int) {
        dialogStyle = style
    }
}

// Stand-in for Toaster (com.hjq.toast), which no registry serves: init and show, shown as a plain
// android.widget.Toast on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {

    private var application: Application? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    /**
     * Shows the text of [text]; a null text (callers pass throwable.message) shows nothing.
     */
    @JvmStatic
    fun show(text: Any?) {
        val app = application ?: return
        if (text == null) return
        mainHandler.post { Toast.makeText(app, text.toString(), Toast.LENGTH_SHORT).show() }
    }
}

package com.talvono.cp.ui.screen

/**
 * No-op handler; the preview text it receives is ignored.
 */
private val DefaultPreviewTextHandler: (String) -> Unit = {
    // nothing to do
}

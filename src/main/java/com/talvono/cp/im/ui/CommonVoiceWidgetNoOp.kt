/*
 * Holds one shared lambda that does nothing, for callers that need a () -> Unit.
 */
package com.talvono.cp.im.ui

internal val CommonVoiceWidgetNoOp: () -> Unit = {}

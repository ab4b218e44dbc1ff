/*
 * Holds one shared dialog callback that ignores whatever composable or null it receives.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

internal val CommonVoiceWidgetNoOpCallback: (@Composable (() -> Unit)?) -> Unit = {}

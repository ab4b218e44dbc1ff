/*
 * Holds a dialog's composable content as a single lambda.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.Composable

data class DialogConfig(val content: @Composable ()-> Unit)

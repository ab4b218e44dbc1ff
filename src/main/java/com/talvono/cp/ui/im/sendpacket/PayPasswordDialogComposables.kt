/*
 * Defines two private composable slots, lambda1 and lambda2, whose bodies draw nothing.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.Composable

private val lambda1: @Composable () -> Unit = {}

private val lambda2: @Composable () -> Unit = {}

/*
 * Shows an indeterminate blue circular spinner with a 3dp stroke, styled the same as
 * UpdateLevel2Progress, so changing one does not change the other.
 */
package com.talvono.cp.ui.setting

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun VerifyLevel2PwdProgress() { CircularProgressIndicator(color = Color(0xFF1485EE), strokeWidth = 3.dp) }

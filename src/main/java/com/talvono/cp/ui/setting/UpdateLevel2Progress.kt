/*
 * Shows a blue circular spinner with a 3dp stroke; because no progress value is passed, it runs
 * indeterminately and never shows a fraction done.
 */
package com.talvono.cp.ui.setting

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun UpdateLevel2Progress() { CircularProgressIndicator(color = Color(0xFF1485EE), strokeWidth = 3.dp) }

/*
 * Renders the fixed word "搜索" ("search") in gray 14sp text; it takes no parameters, so callers
 * cannot change its content or style.
 */
package com.talvono.cp.ui.setting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
fun ChatOnlyFriendSearchText() { Text(text = "搜索", color = Color(0xFF888888), fontSize = 14.sp) }

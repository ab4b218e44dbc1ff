/*
 * Renders the fixed label "请输入旧二级密码", which asks the user to enter the old level-2 password, in
 * light-gray, medium-weight 14sp text.
 */
package com.talvono.cp.ui.setting

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun UpdateLevel2OldPwdLabel() { Text(text = "请输入旧二级密码", color = Color(0xFFCCCCCC), fontSize = 14.sp, fontWeight = FontWeight.Medium) }

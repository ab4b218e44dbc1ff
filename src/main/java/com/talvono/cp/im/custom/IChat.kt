/*
 * Lets a message supply its own composable chat row, given an optional background.
 */
package com.talvono.cp.im.custom

import androidx.compose.runtime.Composable

interface IChat {
	fun getItemView(chatBg:String?):@Composable () -> Unit
}

/*
 * A menu entry with optional reply text, link url and nested children.
 */
package com.talvono.cp.im.ui.bean

data class WXBottomNavigation(
    val text: String,
    val reply: String?,   //回复文字
    val url: String?,    //跳转地址
    val children: List<WXBottomNavigation>?
)

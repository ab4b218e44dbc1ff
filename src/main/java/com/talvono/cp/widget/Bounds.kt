package com.talvono.cp.widget

/**
 * 组件在窗口中的位置和大小（px）
 */
data class Bounds(val x: Int, val y: Int, val width: Int, val height: Int)

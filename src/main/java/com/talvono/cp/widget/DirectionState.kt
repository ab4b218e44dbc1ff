/*
 * Names the four screen edges that AnyPopDialog can slide its content in from.
 */
package com.talvono.cp.widget

/**
 * AnyPopDialog 弹出的方向
 */
enum class DirectionState {
    TOP, LEFT, RIGHT, BOTTOM
}

/*
 * Declares the two orientation values, horizontal and vertical.
 */
package com.talvono.cp.widget

enum class Orientation {
    /**
     * 水平方向
     */
    Horizontal,

    /**
     * 垂直方向
     */
    Vertical
}

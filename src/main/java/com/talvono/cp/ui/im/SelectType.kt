/*
 * Selection mode for a list: none, single choice or multiple choice.
 */
package com.talvono.cp.ui.im

enum class SelectType {
    NONE,
    RADIO,
    MULTIPLE
}

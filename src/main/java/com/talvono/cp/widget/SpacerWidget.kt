/*
 * Empty Compose gaps of a fixed Dp size: SpacerWidth constrains only the width and SpacerHeight
 * only the height, for spacing inside Rows and Columns.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun SpacerWidth(width: Dp) {
    Spacer(Modifier.width(width))
}

@Composable
fun SpacerHeight(height: Dp) {
    Spacer(Modifier.height(height))
}

package com.talvono.cp.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun SpacerWidth(value: Dp) {
    Spacer(Modifier.width(value))
}

@Composable
fun SpacerHeight(value: Dp) {
    Spacer(Modifier.height(value))
}

package com.talvono.cp.ui.login

import androidx.compose.runtime.Composable

// Intentionally emits nothing.
val Content: @Composable (() -> Unit) = {
}

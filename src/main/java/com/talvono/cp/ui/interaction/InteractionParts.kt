package com.talvono.cp.ui.interaction

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// The empty-list rows of the new-friends and my-groups screens.

@Composable
internal fun LazyItemScope.NoDataScreen() = ComposableSingletonsInteractionMsgActivityKt.lambda_1(this)

@Composable
internal fun LazyItemScope.NoData() = ComposableSingletonsMyGroupActivityKt.lambda_1(this)

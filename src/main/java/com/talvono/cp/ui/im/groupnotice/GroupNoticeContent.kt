package com.talvono.cp.ui.im.groupnotice

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun GroupNoticeContent(activity: GroupNoticeActivity) {
    var inputText by remember { mutableStateOf("") }

    val groupNotice = activity.viewModel.groupNotice.observeAsState()

    // initial = false gives a non-null Boolean before the LiveData emits, so the effect below
    // first runs with false.
    val result by activity.viewModel.updateResult.observeAsState(initial = false)

    // Restarts only when the notice value changes. inputText is the value at that recomposition,
    // and typing alone never relaunches it.
    LaunchedEffect(groupNotice.value) {
        groupNoticeResultEffect(groupNotice, inputText)
    }

    // Re-runs only when result differs from the last value; the same value emitted twice does not
    // trigger it again.
    LaunchedEffect(result) {
        updateResultEffect(activity, result)
    }

    // Applied again on every recomposition.
    rememberSystemUiController().apply {
        setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
    }

    Surface(
        modifier = Modifier
            .fillMaxSize(1f)
            .navigationBarsPadding(),
        color = Color.White
    ) {
        noticeContent(activity, inputText, groupNotice)
    }
}

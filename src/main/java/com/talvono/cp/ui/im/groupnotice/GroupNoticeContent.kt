/*
 * Builds the two group-notice screens in Compose: an editor whose text lives in a remembered
 * string state, and a read-only view of the same notice. Both screens observe the view model's
 * notice and update-result LiveData as Compose state. The editor passes these states to helpers
 * that keep the text in step with the notice and react to update results. Its title bar's complete
 * button reads the same edited text state.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.ImGroupNoticeResult
import com.talvono.cp.widget.TitleBar
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun GroupNoticeContent(activity: GroupNoticeActivity) {
    // Starts empty, so the placeholder shows until a notice arrives; remember keeps typed text
    // across recompositions but not across configuration changes.
    val inputText = remember { mutableStateOf("") }

    // With no initial value this state holds null until the LiveData first emits, which is why the
    // notice type is nullable below.
    val groupNotice = activity.viewModel.groupNotice.observeAsState()

    // The initial false gives a non-null Boolean before any update result has been posted.
    val result = activity.viewModel.updateResult.observeAsState(initial = false)

    // Restarts only when the notice value changes, and then replaces the text being edited;
    // typing alone never relaunches it.
    syncGroupNotice(groupNotice, inputText)

    handleUpdateResult(activity, result)

    // Runs on every recomposition, reapplying a transparent status bar with dark icons that stay
    // readable over the white surface.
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

/**
 * The title bar with 完成, then the notice being edited.
 */
@Composable
internal fun noticeContent(
    activity: GroupNoticeActivity,
    inputText: MutableState<String>,
    groupNotice: State<ImGroupNoticeResult?>
) {
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        TitleBar(title = "群公告", leftClick = FinishActivityAction(activity)) {
            CompleteButton(activity, inputText)
        }
        Box(modifier = Modifier.fillMaxWidth().padding(15.dp)) {
            // The Box stacks children at the same origin, so the placeholder sits under the field
            // and appears only while the text is empty.
            if (inputText.value.isEmpty()) groupNoticePlaceholder()
            BasicTextField(
                value = inputText.value,
                onValueChange = SetNoticeAction(inputText),
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.Black, fontSize = 14.sp)
            )
        }
    }
}

/**
 * 群公告 as read: the notice, with 编辑 for those who may change it.
 */
@Composable
internal fun GroupNoticeDetailContent(activity: GroupNoticeDetailActivity, isEdit: Boolean) {
    val groupNotice = activity.viewModel.groupNotice.observeAsState()
    // Same initial false as the editor, so the effect sees a Boolean before any update result
    // exists.
    GroupNoticeDetailUpdateEffect(activity, activity.viewModel.updateResult.observeAsState(initial = false))
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        TitleBar(title = "群公告", leftClick = GroupNoticeDetailFinishAction(activity)) {
            GroupNoticeDetailEditButton(isEdit, activity)
        }
        Text(
            text = groupNotice.value?.notice.orEmpty(),
            modifier = Modifier.padding(15.dp),
            color = Color.Black,
            fontSize = 14.sp
        )
    }
}

/*
 * Builds reusable Compose dialogs and search widgets. Each dialog shows only while the caller
 * keeps composing it. Cancel, confirm, back press and outside taps are all reported through
 * callbacks, so closing a dialog is the caller's job. The CommonCenterDialog overloads wrap a
 * Dialog around the CommonCenterWidget variant that matches their content type. The titled
 * overload first maps its title and content onto the plain String overload's content and hint.
 * CommonBottomInputDialog keeps its own text state and passes it out only on confirm, whereas
 * SearchInputWidget holds no state and leaves the value to the caller.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import kotlinx.coroutines.delay

/**
 * Text-entry dialog with a title, one field, an optional note under it, and cancel and confirm
 * buttons. The typed text stays inside and reaches the caller only through onConfirm, unchanged
 * and possibly empty. Neither button closes the dialog by itself.
 */
@Composable
fun CommonBottomInputDialog(
    title: String,
    defaultText: String? = null,
    hint: String,
    hint2: String? = null,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once each time this enters composition. The dialog content
    // composes in its own window, so the field's focusRequester may not be attached yet when the
    // effect starts. Waiting 500 ms first gives it time, since requestFocus on an unattached
    // requester fails.
    LaunchedEffect(Unit) {
        delay(500)
        focusRequester.requestFocus()
    }
    // rememberSaveable keeps the typed text across recreation such as rotation. defaultText only
    // seeds the first value, so later changes to it are ignored, and null starts the field empty.
    var value by rememberSaveable { mutableStateOf(defaultText ?: "") }
    // A back press or an outside tap calls onDismiss, the same callback as the cancel button.
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
        ) {
            Text(
                text = title, fontSize = 16.sp, color = Color(0xFF242424),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp, bottom = 16.dp),
            )

            // Padding comes before background, so the grey box is inset 24 dp from each side of
            // the dialog rather than spanning its full width.
            MyTextFiled(
                value = value,
                onValueChange = { value = it },
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 24.dp)
                    .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
                textStyle = TextStyle(
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                ),
                placeholder = {
                    Text(
                        text = hint,
                        color = Color(0xFF99A1A8),
                        fontSize = 12.sp,
                    )
                },
            )
            // isNullOrEmpty rejects both null and "", so no 4 dp gap is left when there is no
            // note; inside the branch hint2 is smart-cast to non-null.
            if (!hint2.isNullOrEmpty()) {
                SpacerHeight(4.dp)
                Text(
                    text = hint2,
                    color = Color(0xFF999999),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 24.dp)
                )
            }

            SpacerHeight(24.dp)
            HorizontalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

            // Each button has weight 1f, so the two halves split the width equally around the
            // divider. clickableNoRipper comes before fillMaxHeight and wrapContentSize, so the
            // tap area covers the whole half of the 44 dp row while the label sits centred in it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "取消",
                    color = Color(0xFF999999),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clickableNoRipper { onDismiss() }
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentSize(Alignment.Center)
                )

                VerticalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

                // Passes the current field text as it is; nothing here trims it or checks for
                // empty input.
                Text(
                    text = "确定",
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clickableNoRipper { onConfirm(value) }
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentSize(Alignment.Center)
                )
            }
        }
    }
}

/**
 * @param isShowCancel 控制是否呈现取消按钮
 * @param rightText 按钮上要显示的内容："确认"、"确定"、"删除"等
 */
@Composable
fun CommonCenterDialog(
    content: String,
    isShowCancel: Boolean = true,
    rightText: String = "确认",
    hint: String? = null,
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit,
    rightClick: () -> Unit
) {
    // A back press, an outside tap and the cancel button all call onDismissRequest. The titled
    // overload also ends up here and passes its onCancel as that callback.
    Dialog(
        properties = properties,
        onDismissRequest = {
            onDismissRequest()
        }) {

        CommonCenterWidget(content, isShowCancel, rightText, hint, onDismissRequest, rightClick)
    }
}

/**
 * AnnotatedString variant. Unlike the String one, it takes no DialogProperties, so the Dialog uses
 * the defaults. It forwards contentCLick so that taps inside the text can be handled.
 */
@Composable
fun CommonCenterDialog(
    content: AnnotatedString,
    isShowCancel: Boolean = true,
    rightText: String = "确认",
    hint: String? = null,
    contentCLick: ((AnnotatedString, Int) -> Unit)? = null,
    onDismissRequest: () -> Unit,
    rightClick: () -> Unit
) {
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        }) {
        CommonCenterWidget(
            content,
            isShowCancel,
            rightText,
            hint,
            onDismissRequest,
            contentCLick,
            rightClick
        )
    }
}

/**
 * 带标题的写法：title 为主文字，content 为其下的说明；只有 content 时它作主文字
 */
@Composable
fun CommonCenterDialog(
    title: String = "",
    content: String? = null,
    confirmText: String = "确认",
    onDismissRequest: () -> Unit = {},
    onDismiss: () -> Unit = onDismissRequest,
    onCancel: () -> Unit = onDismiss,
    onConfirm: () -> Unit
) = CommonCenterDialog(
    content = title.ifEmpty { content ?: "" },
    rightText = confirmText,
    hint = if (title.isEmpty()) null else content,
    onDismissRequest = onCancel,
    rightClick = onConfirm
)

/**
 * 居中对话框
 */
@Composable
fun CommonCenterWidget(
    content: AnnotatedString,
    isShowCancel: Boolean = true,
    rightText: String = "确认",
    hint: String? = null,
    onDismissRequest: () -> Unit,
    contentCLick: ((AnnotatedString, Int) -> Unit)? = null,
    rightClick: () -> Unit
) {
    // Width is fixed at 300 dp but height follows the text, unlike the String variant's fixed 146
    // dp.
    Column(
        modifier = Modifier
            .width(300.dp)
            .background(Color.White, RoundedCornerShape(16.dp))
    ) {
        // The ClickableText callback receives the zero-based character offset of the tap, so a tap
        // on the fifth character gives 4. It is passed along with the whole text so the caller can
        // look up annotations at that offset. When contentCLick is null, the tap is ignored.
        ClickableText(
            text = content,
            style = TextStyle(
                color = Color(0xFF474747),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
            ),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
                .padding(top = 24.dp, bottom = 18.dp)
        ) {
            contentCLick?.invoke(content, it)
        }

        HorizontalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

        // This variant always shows both buttons, whatever isShowCancel is.
        Row(
            modifier = Modifier
                .height(44.dp)
                .align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "取消",
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickableNoRipper { onDismissRequest() }
                    .weight(1f)
                    .fillMaxHeight()
                    .wrapContentSize(Alignment.Center)
            )

            VerticalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

            Text(
                text = rightText,
                color = Color(0xFFFF336D),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickableNoRipper { rightClick() }
                    .weight(1f)
                    .fillMaxHeight()
                    .wrapContentSize(Alignment.Center)
            )
        }
    }
}

/**
 * 居中对话框
 */
@Composable
fun CommonCenterWidget(
    content: String,
    isShowCancel: Boolean = true,
    rightText: String = "确认",
    hint: String? = null,
    onDismissRequest: () -> Unit,
    rightClick: () -> Unit
) {
    // Fixed 146 dp height: the 44 dp button row and the 0.5 dp divider leave 101.5 dp for the text
    // area.
    Column(
        modifier = Modifier
            .width(300.dp)
            .height(146.dp)
            .background(Color.White, RoundedCornerShape(16.dp))
    ) {

        // weight(1f) gives the Box all the height the divider and buttons don't use. Center then
        // places the text block in the middle of it, so both a single message and a message with a
        // hint sit centred.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {

            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Empty content draws nothing here. The titled overload produces this case when
                // its title and content are both empty.
                if (content.isNotEmpty()) {
                    Text(
                        text = content,
                        color = Color(0xFF242424),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 16.dp)
                    )
                }

                // Only null hides the hint, so an empty string still adds its 16 dp top padding.
                // Through the titled overload, title "Delete?" with content "Cannot undo" arrives
                // here as content "Delete?" and hint "Cannot undo". An empty title instead makes
                // content the main text and leaves hint null.
                if (hint != null) {
                    Text(
                        text = hint,
                        color = Color(0xFF999999),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 16.dp)
                            .padding(top = 16.dp)
                    )
                }
            }
        }

        HorizontalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

        // When isShowCancel is false, a single full-width button replaces the pair and uses the
        // dark text colour instead of the pink one.
        if (isShowCancel) {
            Row(
                modifier = Modifier
                    .height(44.dp)
                    .align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "取消",
                    color = Color(0xFF999999),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clickableNoRipper { onDismissRequest() }
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentSize(Alignment.Center)
                )

                VerticalDivider(thickness = .5.dp, color = Color(0xFFF2F2F2))

                Text(
                    text = rightText,
                    color = Color(0xFFFF336D),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .clickableNoRipper { rightClick() }
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentSize(Alignment.Center)
                )
            }
        } else {
            Text(
                text = rightText,
                color = Color(0xFF242424),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickableNoRipper { rightClick() }
                    .height(44.dp)
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
        }
    }
}

/**
 * Empty-result placeholder: a 56 dp icon, a 24 dp gap and a message. The caller's modifier goes on
 * the column, so position and size come from the call site.
 */
@Composable
fun SearchEmptyWidget(
    modifier: Modifier = Modifier,
    content: String = "搜索结果为空"
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.mipmap.icon_search_empty),
            contentDescription = null,
            modifier = Modifier.size(56.dp)
        )
        SpacerHeight(24.dp)
        Text(
            text = content,
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
}

/**
 * Stateless search box: the caller owns value and must feed each onValueChange result back in.
 * height(32 dp) and fillMaxWidth come before the caller's modifier, so they override any size it
 * passes, and caller padding shrinks the grey background. The clear icon is always shown and
 * reports an empty string through the same onValueChange.
 */
@Composable
fun SearchInputWidget(
    modifier: Modifier = Modifier,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    MyTextFiled(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .height(32.dp)
            .fillMaxWidth()
            .then(modifier)
            .background(Color(0XFFF8F8F8), RoundedCornerShape(8.dp)),
        placeholder = {
            Text(
                text = hint,
                color = Color(0XFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        },
        leadingIcon = {
            Image(
                painter = painterResource(R.mipmap.icon_search),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
            )
        },
        trailingIcon = {
            Image(
                painter = painterResource(R.mipmap.icon_clear_text),
                contentDescription = null, modifier = Modifier
                    .clickableNoRipper { onValueChange("") }
                    .size(18.dp)
            )
        },
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp)
    )
}

/*
 * Three overloads draw a single text field on top of BasicTextField, and a sample composable shows
 * one in use. Each overload lays out a Row with an optional leading icon, a weighted Box and an
 * optional trailing icon. The Box holds the placeholder and the input. The String and
 * TextFieldValue versions repeat the same layout, and the text-named overload forwards to the
 * String version. The caller owns the value: edits go out through onValueChange, and the field
 * shows only what is passed back in. Apart from the default remembered interactionSource, nothing
 * is kept here.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R

/**
 * This is the String-based field with optional leading, trailing and placeholder slots. minWidth
 * and minHeight apply both to the field and to the decoration Row. The Row's minimum includes
 * contentPadding, so the defaults leave 184.dp by 14.dp for content (200 minus 16, 30 minus 16).
 */
@Composable
fun MyTextFiled(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle(color = Color(0xFF191B2B), fontSize = 14.sp),
    cursorColor: Color = Color(0xFF232323),
    placeholder: @Composable (() -> Unit)? = null,
    inputModifier: Modifier? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    isShowRight: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
    contentAlignment: Alignment = Alignment.CenterStart, // 内容对齐
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically, // leading和trailing图标的垂直对齐方式
    minWidth: Dp = 200.dp,
    minHeight: Dp = 30.dp,
    hint: @Composable (() -> Unit)? = null, // 同 placeholder
    showTrailingIcon: Boolean = isShowRight
) {
    // The text align is overridden only when contentAlignment equals CenterEnd exactly, and then
    // End replaces whatever textAlign the caller set. With TopEnd or BottomEnd, the caller's
    // textAlign stays as given.
    val textStyle0 = if (contentAlignment != Alignment.CenterEnd) {
        textStyle
    } else {
        textStyle.copy(textAlign = TextAlign.End)
    }

    // BasicTextField keeps no copy of the String. If a caller ignores onValueChange, typed
    // characters are dropped and the shown text stays the same.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.defaultMinSize(minWidth = minWidth, minHeight = minHeight),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle0,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(cursorColor),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = minWidth,
                        minHeight = minHeight
                    )
                    .padding(contentPadding),
                verticalAlignment = verticalAlignment // 可以选择Top或Bottom根据需求调整
            ) {
                // The 3.dp gap is added only when a leading icon exists, so an icon-less field has
                // no stray space before the input.
                leadingIcon?.invoke()

                if (leadingIcon != null) {
                    Spacer(Modifier.width(3.dp))
                }
                // weight(1f) gives this Box whatever width the icons and spacer leave. This pushes
                // the trailing icon to the Row's end. In the sample, the Box gets the row width
                // minus the 18.dp image, the 3.dp spacer and the "kg" label.
                Box(
                    modifier = Modifier
                        .weight(1f), // 使用weight填充剩余空间
                    contentAlignment = contentAlignment
                ) {
                    // Placeholder wins over hint, so at most one is drawn, and both disappear once
                    // value is non-empty. They are emitted before the input in the same Box, so
                    // the input draws over them and both follow contentAlignment.
                    if (placeholder != null && value.isEmpty()) {
                        placeholder()
                    } else if (hint != null && value.isEmpty()) {
                        hint()
                    }
                    // let returns the Box's Unit, which is non-null, so the run branch runs only
                    // when inputModifier is null. Either way innerTextField is called once. With a
                    // modifier, the input sits top-start inside that extra Box instead of taking
                    // contentAlignment directly.
                    inputModifier?.let { modi ->
                        Box(modifier = modi, contentAlignment = Alignment.TopStart) {
                            innerTextField()
                        }
                    } ?: run {
                        innerTextField()
                    }
                }
                // The trailing icon needs both a lambda and either non-empty text or
                // showTrailingIcon. For example, an empty value with showTrailingIcon false hides
                // it. If a caller sets showTrailingIcon explicitly, isShowRight no longer has any
                // effect.
                if ((value.isNotEmpty() || showTrailingIcon) && trailingIcon != null) {
                    trailingIcon()
                }
            }
        }
    )
}

/**
 * 以 text 传入内容的写法
 */
@Composable
fun MyTextFiled(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(color = Color(0xFF191B2B), fontSize = 14.sp),
    placeholder: @Composable (() -> Unit)? = null,
    hint: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLines: Int = Int.MAX_VALUE,
    contentPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
) = MyTextFiled(
    value = text,
    onValueChange = onValueChange,
    modifier = modifier,
    textStyle = textStyle,
    placeholder = placeholder,
    trailingIcon = trailingIcon,
    visualTransformation = visualTransformation,
    keyboardOptions = keyboardOptions,
    maxLines = maxLines,
    contentPadding = contentPadding,
    hint = hint
)

/**
 * This version takes a TextFieldValue, so the caller also controls selection and composition, not
 * only the text. The layout matches the String version, except that there is no hint slot and the
 * trailing icon reads isShowRight directly. Emptiness is judged on value.text.
 */
@Composable
fun MyTextFiled(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle(color = Color(0xFF191B2B), fontSize = 14.sp),
    cursorColor: Color = Color(0xFF232323),
    placeholder: @Composable (() -> Unit)? = null,
    inputModifier: Modifier? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    isShowRight: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
    contentAlignment: Alignment = Alignment.CenterStart, // 内容对齐
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically, // leading和trailing图标的垂直对齐方式
    minWidth: Dp = 200.dp,
    minHeight: Dp = 30.dp
) {
    // Same rule as the String version: only CenterEnd forces End text alignment.
    val textStyle0 = if (contentAlignment != Alignment.CenterEnd) {
        textStyle
    } else {
        textStyle.copy(textAlign = TextAlign.End)
    }

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.defaultMinSize(minWidth = minWidth, minHeight = minHeight),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle0,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(cursorColor),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = minWidth,
                        minHeight = minHeight
                    )
                    .padding(contentPadding),
                verticalAlignment = verticalAlignment // 可以选择Top或Bottom根据需求调整
            ) {
                leadingIcon?.invoke()

                if (leadingIcon != null) {
                    Spacer(Modifier.width(3.dp))
                }
                Box(
                    modifier = Modifier
                        .weight(1f), // 使用weight填充剩余空间
                    contentAlignment = contentAlignment
                ) {
                    // Only the text decides emptiness here. A value with an empty text still shows
                    // the placeholder whatever its selection holds, and there is no hint fallback.
                    if (placeholder != null && value.text.isEmpty()) {
                        placeholder()
                    }
                    inputModifier?.let { modi ->
                        Box(modifier = modi, contentAlignment = Alignment.TopStart) {
                            innerTextField()
                        }
                    } ?: run {
                        innerTextField()
                    }
                }
                // For example, with isShowRight true and a trailingIcon given, the icon shows even
                // while the text is empty. With isShowRight false, it appears once the first
                // character arrives.
                if ((value.text.isNotEmpty() || isShowRight) && trailingIcon != null) {
                    trailingIcon()
                }
            }
        }
    )
}

/**
 * This sample keeps its own text state. Because it uses remember rather than rememberSaveable, the
 * text survives recomposition but is lost when the activity is recreated.
 */
@Composable
fun MyBasicTextFiled() {
    // This state is the only copy of the text. The lambda below writes each edit back, which is
    // what lets typed characters appear.
    var inputText by remember { mutableStateOf("") }

    // contentAlignment CenterEnd makes the wrapper replace the Start align given here with End, so
    // the input and the placeholder both sit at the right. isShowRight keeps its false default, so
    // the "kg" label appears only after something is typed.
    MyTextFiled(
        value = inputText,
        onValueChange = { inputText = it },
        modifier = Modifier
            .fillMaxWidth(),
        textStyle = TextStyle(textAlign = TextAlign.Start),
        placeholder = {
            androidx.compose.material3.Text(
                text = "请输入xxx", modifier = Modifier, fontSize = 14.sp,
                color = Color(0xFFB6B6B3)
            )
        },
        leadingIcon = {
            Image(
                painter = painterResource(id = R.drawable.ic_launcher_background),
                contentDescription = "icon",
                modifier = Modifier.size(18.dp)
            )
        },
        trailingIcon = {
            androidx.compose.material3.Text(text = "kg")
        },
        contentAlignment = Alignment.CenterEnd
    )
}

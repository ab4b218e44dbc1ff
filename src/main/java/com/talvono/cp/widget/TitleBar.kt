/*
 * Draws 44dp-high title bars for screens in two layouts: a centered title inside a Box (TitleBar)
 * and a left-aligned icon-plus-title inside a Row (LeftTitle). Each overload takes a back or
 * finish callback, and most wire it through ClickThrottle.click from a clickableNoRipper tap.
 * Callers fill the trailing slot with rightContent. Nothing is shared between the composables
 * apart from the default back icon resource and the 15dp start inset.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/**
 * Default arguments chain the callbacks and colors: leftClick feeds onBack, which feeds
 * onBackClick, and only onBackClick runs on tap. For example, passing just leftClick = X makes a
 * tap call X, while passing onBackClick = Y overrides both. Likewise titleColor, not
 * titleTextColor, colors the text, but it defaults to titleTextColor. So titleTextColor = red
 * alone gives red text, and an explicit titleColor wins over it.
 */
@Composable
fun TitleBar(
    title: String,
    titleTextColor: Color = Color(0xFF242424),
    leftIcon: Int = R.mipmap.icon_back,
    tintLeftColor: Color? = null,
    showLeft: Boolean = true,
    leftClick: () -> Unit = {},
    onBack: () -> Unit = leftClick,
    onBackClick: () -> Unit = onBack,
    titleColor: Color = titleTextColor,
    rightContent: @Composable () -> Unit = {}
) {
    // The transparent Surface lets the parent's background show through.
    Surface(modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)) {
            // With showLeft false the left side stays empty, and the title keeps its centered
            // position because it is aligned on the Box, not placed after the icon.
            if (showLeft) {
                // clickableNoRipper is applied before padding and size, so the tap area is 39dp
                // wide (15dp inset plus the 24dp icon). A null tintLeftColor falls back to the
                // ambient LocalContentColor.
                Icon(
                    painter = painterResource(leftIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .clickableNoRipper {
                            // Repeated taps pass through ClickThrottle before reaching the back callback.
                            ClickThrottle.click(onBackClick)
                        }
                        .align(Alignment.CenterStart)
                        .padding(start = 15.dp)
                        .size(24.dp),
                    tint = tintLeftColor ?: LocalContentColor.current
                )
            }
            // Centered over the full bar width, independent of what sits on the left or right.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = title,
                style = TextStyle(
                    color = titleColor, fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // The right slot is pinned to the end edge with no inset of its own, so any spacing
            // must come from rightContent.
            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                rightContent()
            }
        }
    }
}

/**
 * Takes either a custom left composable or, when leftView is null, the default back icon wired to
 * leftClick. Its text always uses titleTextColor.
 */
@Composable
fun TitleBar(
    title: String, titleTextColor: Color = Color(0xFF242424),
    leftView: @Composable (BoxScope.() -> Unit)? = null,
    tintLeftColor: Color? = null,
    leftClick: () -> Unit = {},
    rightContent: @Composable () -> Unit = {}
) {
    Surface(modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)) {
            // The leftView runs in BoxScope, so a custom view must place itself (for example with
            // align). It gets no click handling from this function.
            if (leftView == null) {
                Icon(
                    painter = painterResource(R.mipmap.icon_back),
                    contentDescription = "",
                    modifier = Modifier
                        .clickableNoRipper {
                            ClickThrottle.click(leftClick)
                        }
                        .align(Alignment.CenterStart)
                        .padding(start = 15.dp)
                        .size(24.dp),
                    tint = tintLeftColor ?: LocalContentColor.current
                )
            } else {
                leftView()
            }
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = title,
                style = TextStyle(
                    color = titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                rightContent()
            }
        }
    }
}

/**
 * Only leftClick is given besides the title, so the back icon shows and taps do nothing.
 */
@Preview
@Composable
private fun TitleBarPreview() {
    TitleBar(title = "多人配音", leftClick = {})
}


/**
 * The whole row is one tap target that calls finish directly, not through ClickThrottle. The
 * caller's modifier is applied before that click and the 44dp height.
 */
@Composable
fun LeftTitle(
    modifier: Modifier = Modifier,
    title: String,
    titleColor: Color = Color.Black,
    iconId: Int = R.mipmap.icon_back,
    finish: () -> Unit
) {
    Row(
        modifier = modifier
            .clickableNoRipper { finish() }
            .height(44.dp)
            .padding(start = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An iconId of 0 hides the icon and its spacer, leaving only the text.
        if (iconId != 0) {
            Image(
                painter = painterResource(id = iconId),
                contentDescription = "",
                modifier = Modifier.size(24.dp)
            )
            SpacerHeight(3.dp)
        }
        Text(
            text = title,
            style = TextStyle(
                color = titleColor,
                fontSize = 17.sp,
            ),
        )
    }
}


/**
 * Both the icon and the title text are separate tap targets that route finish through
 * ClickThrottle. The gap between them is left to the Row's start arrangement.
 */
@Composable
fun LeftTitle(
    title: String,
    titleTextColor: Color = Color(0xFF232228),
    leftIcon: Int = R.mipmap.icon_back,
    tintLeftColor: Color? = null,
    finish: () -> Unit,
    rightContent: @Composable () -> Unit
) {
    Row(
        modifier = Modifier
            .height(44.dp)
            .padding(start = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A leftIcon of 0 drops the icon, so the title starts at the 15dp inset.
        if (leftIcon != 0) {
            Icon(
                modifier = Modifier
                    .clickableNoRipper {
                        ClickThrottle.click(finish)
                    }
                    .size(24.dp),
                painter = painterResource(leftIcon),
                contentDescription = "",
                tint = tintLeftColor ?: LocalContentColor.current
            )
        }
        Text(
            modifier = Modifier.clickableNoRipper {
                ClickThrottle.click(finish)
            },
            text = title,
            style = TextStyle(
                color = titleTextColor, fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // The weighted Spacer takes the leftover width, pushing rightContent to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        rightContent()
    }
}

/**
 * Unlike the others, the row fills the width and insets 15dp on both sides. The title and right
 * slots receive RowScope, so callers can use weight or alignment inside them.
 */
@Composable
fun LeftTitle(
    leftIcon: Int = R.mipmap.icon_back,
    tintLeftColor: Color? = null,
    finish: () -> Unit,
    titleContent: @Composable RowScope.() -> Unit,
    rightContent: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (leftIcon != 0) {
            Icon(
                modifier = Modifier
                    .clickableNoRipper {
                        ClickThrottle.click(finish)
                    }
                    .size(24.dp),
                painter = painterResource(leftIcon),
                contentDescription = "",
                tint = tintLeftColor ?: LocalContentColor.current
            )
            // The 8dp gap exists only when the icon is drawn, so titleContent sits right at the
            // inset when leftIcon is 0.
            SpacerWidth(8.dp)
        }

        titleContent()
        Spacer(modifier = Modifier.weight(1f))
        rightContent()
    }
}

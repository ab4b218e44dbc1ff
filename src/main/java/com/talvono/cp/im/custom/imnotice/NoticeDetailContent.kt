/*
 * Renders the platform notice detail screen: a title bar, then a scrolling column with the title,
 * the release time, an optional image and the HTML body. Every field falls back to an empty value
 * when detail or that field is null, so the screen still lays out before data arrives. The body is
 * HTML parsed into spanned text and shown in a classic view through AndroidView.
 */
package com.talvono.cp.im.custom.imnotice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import coil3.compose.AsyncImage
import com.talvono.cp.widget.TitleBar

/**
 * 平台公告详情：标题、发布时间、配图与 HTML 正文；返回关闭页面。
 */
@Composable
fun NoticeDetailContent(activity: CustomImNoticeDetailActivity, detail: CustomImNoticeResult?) {
    // systemBarsPadding keeps the title bar and content clear of the status and navigation bars.
    // The white background still fills behind them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        TitleBar(title = "公告详情", leftClick = CloseNoticeAction(activity))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Text(text = detail?.title ?: "", fontSize = 20.sp, color = Color(0xFF242424))
            Text(
                text = detail?.releaseTime ?: "",
                fontSize = 13.sp,
                color = Color(0xFFB1B1B1),
                modifier = Modifier.padding(top = 8.dp, bottom = 12.dp)
            )
            // The image is added only for a non-empty URL, so a missing img leaves no empty 12dp
            // gap.
            if (!detail?.img.isNullOrEmpty()) {
                AsyncImage(
                    model = detail?.img,
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                )
            }
            // A null content becomes "", which parses to empty text instead of failing.
            val content = detail?.content ?: ""
            // factory runs once to create the view. update runs on recomposition, so a changed
            // content is parsed again and replaces the shown text.
            AndroidView(
                factory = SpannedTextViewFactory(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)),
                update = { it.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Shows an app upgrade dialog that starts a download through the view model and shows the progress
 * the view model publishes. VersionUpgrade2Dialog observes the view model's progress LiveData and
 * calls download only while isDownloading is false, so later recompositions do not start the
 * download again. It passes url, content and progress to VersionUpgrade2Content. That composable
 * draws the title, the description, a link that opens the url in a browser or copies it, and a
 * progress bar with percentage text. CustomLinearProgressIndicator draws the bar as a filled
 * fraction of a rounded track.
 */
package com.talvono.cp.ui.dialog

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.copyClipboard
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.widget.SpacerHeight
import com.hjq.toast.Toaster

/**
 * 版本升级弹窗，首次显示时开始下载并展示下载进度
 * */
@Composable
fun VersionUpgrade2Dialog(
    url: String,
    content: String,
    isForcedUpgrade: Boolean,
    onDismiss: () -> Unit,
    viewModel: VersionUpgradeDialogViewModel
) {
    // Progress reads 0f until the LiveData emits a value, and each emission recomposes the dialog
    // with the new fraction.
    val progress by viewModel.progress.observeAsState(0f)
    val context = LocalContext.current
    // The flag is kept on the view model, so it outlives recomposition of this composable. Setting
    // it before calling download makes every later recomposition skip this block.
    if (!viewModel.isDownloading) {
        viewModel.isDownloading = true
        viewModel.download(url, context)
    }
    // Back presses and outside taps close the dialog only when isForcedUpgrade is false. In a
    // forced upgrade, neither of them can close the dialog.
    Dialog(
        onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = !isForcedUpgrade,
            dismissOnClickOutside = !isForcedUpgrade
        )
    ) {
        VersionUpgrade2Content(url, content, progress)
    }
}

@Composable
fun VersionUpgrade2Content(url: String, content: String, progress: Float) {
    Box(Modifier.fillMaxWidth()) {
        // The top padding comes before the background, so the white rounded card begins 26dp below
        // the top of the Box.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = 26.dp)
                .background(Color.White, RoundedCornerShape(20.dp))
                .padding(horizontal = 30.dp)
        ) {
            SpacerHeight(height = 30.dp)
            Text(
                text = "发现新版本",
                style = TextStyle(
                    color = Color(0xFF191B2B),
                    fontSize = 20.sp,
                    fontFamily = harmonyBlackFontFamily
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Text(
                text = content,
                style = TextStyle(color = Color(0xFF777777), fontSize = 15.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp)
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center
            )
            SpacerHeight(height = 40.dp)
            val context = LocalContext.current
            Text(
                text = "下载有问题？点击这里",
                fontSize = 14.sp,
                color = Color.Black,
                modifier = Modifier
                    .clickableNoRipper {
                        // 链接到系统浏览器下载
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            // CATEGORY_BROWSABLE limits the match to activities that accept links
                            // opened from a browsable context.
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            data = Uri.parse(url)
                        }
                        // resolveActivity returns null when no installed activity can handle the
                        // intent. In that case the url is copied instead, so the user can still
                        // reach the download.
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(
                                Intent.createChooser(
                                    intent,
                                    "请选择浏览器"
                                )
                            )
                        } else {
                            // 没有找到浏览器就复制到剪贴板
                            context.copyClipboard(url)
                            Toaster.show("链接已复制，请前往浏览器下载")
                        }
                    }
                    .align(Alignment.CenterHorizontally)
            )
            SpacerHeight(height = 20.dp)
            // 进度条
            CustomLinearProgressIndicator(progress, Color(0xFFFF336D), Color(0xFFF7F7F7))
            SpacerHeight(height = 13.dp)
            // 努力下载中...%
            val text = "努力下载中..." + "${(progress * 100).toInt()}%"
            Text(
                text = text,
                style = TextStyle(
                    color = Color(0xFF17161E),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            SpacerHeight(height = 36.dp)
        }
    }
}

@Composable
fun CustomLinearProgressIndicator(
    progress: Float,
    color: Color,
    trackColor: Color,
    cornerRadius: Float = 4f
) {
    // The clip applies the rounded shape to both the track background and the child Canvas, so the
    // filled part keeps rounded ends.
    Box(
        Modifier
            .fillMaxWidth()
            .height(5.dp)
            .clip(RoundedCornerShape(cornerRadius.dp))
            .background(trackColor)
    ) {
        // fillMaxWidth(progress) sets the canvas to that fraction of the track width. For example,
        // 0.5 fills half of the track.
        Canvas(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
        ) {
            // Here cornerRadius is read as pixels, while the clip above reads the same number as
            // dp.
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                size = size
            )
        }
    }
}

@Preview
@Composable
private fun VersionUpgrade2ContentPreview() {
    // This preview uses an empty url and a progress of 0.5, so the text shows 50%.
    VersionUpgrade2Content("", "xxxx", 0.5f)
}

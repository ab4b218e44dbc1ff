/*
 * A screen that shows a group's avatar, its name and either a join QR code or a notice that
 * joining needs verification, and can save the QR card to the photo album. The group data comes
 * from GroupQrCodeViewModel.groupQr, fetched in onCreate. A derived state turns that data into a
 * QR bitmap only when the group can be joined freely. The QR card is drawn inside a shared
 * ComposeView, so the save action can render that same view to a bitmap and pass it to SaveUtils.
 */
package com.talvono.cp.ui.im.groupsetting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.drawToBitmap
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.util.SaveUtils
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster

/**
 * Started through launch, which supplies the three string extras that onCreate requires.
 */
class GroupQrCodeActivity : AppCompatActivity() {
    /**
     * Provides the groupQr LiveData, filled after getGroupQr, and createQrCode, which turns the
     * group's URL into an image.
     */
    private val viewModel by viewModels<GroupQrCodeViewModel>()
    /**
     * A single ComposeView per activity instance, shared by two places: the AndroidView that shows
     * the QR card and the save callback that captures it with drawToBitmap.
     */
    private val composeView by lazy {
        ComposeView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the root Column adds status and navigation bar
        // padding back so nothing sits under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // All three extras are required; if any is missing, onCreate returns before the fetch
        // starts and before any content is set.
        val groupImage = intent.getStringExtra("groupImage") ?: return
        val groupId = intent.getStringExtra("groupId") ?: return
        val groupName = intent.getStringExtra("groupName") ?: return
        // Starts the fetch before composition; the result arrives later through groupQr, so the
        // first frame sees null.
        viewModel.getGroupQr(groupId)
        setContent {
            // Null until the view model posts a value, so every later check treats null as still
            // loading.
            val groupQr by viewModel.groupQr.observeAsState()
            // The QR image is only built when joining the group needs no verification
            val qrImg = remember {
                // Recomputed only when groupQr changes, and remember keeps one derived state
                // across recompositions. For example, joinNeedVerify = false with a URL yields a
                // bitmap, while joinNeedVerify = true or a missing url yields null.
                derivedStateOf {
                    if (groupQr == null) return@derivedStateOf null
                    if (groupQr?.joinNeedVerify == true) return@derivedStateOf null
                    if (groupQr?.url == null) return@derivedStateOf null
                    viewModel.createQrCode(this, groupQr?.url!!)
                }
            }
            val systemUiController = rememberSystemUiController()
            // A transparent status bar with dark icons keeps the icons readable against the white
            // background below.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title bar has no title, and its left action closes the screen.
                TitleBar(
                    title = "",
                    leftClick = {
                        finish()
                    }
                )
                // Loads the avatar from the groupImage string with Coil and shows it 60dp square
                // with 4dp rounded corners.
                AsyncImage(
                    model = groupImage,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 87.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .size(60.dp)
                        .align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.FillBounds
                )
                Text(
                    text = groupName,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 12.dp),
                    color = Color.Black,
                    fontSize = 16.sp,
                )
                // Verification branch: a placeholder QR image is shown, but it is almost fully
                // covered so only the notice below stands out.
                if (groupQr?.joinNeedVerify == true) {
                    Box(
                        modifier = Modifier
                            .padding(top = 36.dp)
                            .size(225.dp)
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.icon_default_qr),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        // A white layer at 0.98 alpha sits over the placeholder and leaves it
                        // barely visible.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.White.copy(alpha = 0.98f))
                        )
                        // Centred notice saying the group requires verification and can only be
                        // joined by invitation.
                        Text(
                            text = "该群已开启进群验证\n只可通过邀请进群",
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.Black,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    // While the data is loading, or when no QR image could be built, this area
                    // stays empty.
                    if (qrImg.value != null) {
                        // The factory runs when the AndroidView is first created and sets the
                        // card's content on composeView, so the saved bitmap shows exactly this
                        // card.
                        AndroidView(
                            factory = {
                                composeView.apply {
                                    setContent {
                                        // Reads the derived state inside the inner composition;
                                        // the outer check has already ensured the value is
                                        // non-null when this view is created.
                                        val bitmap = qrImg.value!!
                                        Column(
                                            Modifier.background(Color.White),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            Image(
                                                bitmap = bitmap,
                                                contentDescription = null,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(225.dp),
                                                contentScale = ContentScale.FillBounds
                                            )
                                            SpacerHeight(height = 9.dp)
                                            // An absent tip becomes an empty string, so the grey
                                            // caption line still takes its place in the card.
                                            val tip = groupQr?.tip ?: ""
                                            Text(
                                                text = tip,
                                                modifier = Modifier,
                                                color = Color(0xFFB1B1B1),
                                                fontSize = 11.sp,
                                                lineHeight = 11.sp
                                            )
                                            SpacerHeight(height = 10.dp)
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                                .padding(top = 36.dp)
                                .size(255.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
                // A null value while loading hides the save action; it appears only once the group
                // is known not to require verification and its code has loaded.
                if (groupQr?.joinNeedVerify == false && qrImg.value != null) {
                    // The weighted spacer takes up the remaining height, which pushes the save
                    // link toward the bottom of the screen.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "保存图片",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Asks for both image permissions in one request,
                                // READ_MEDIA_IMAGES and WRITE_EXTERNAL_STORAGE, with
                                // PermissionInterceptor attached to the request.
                                XXPermissions.with(this@GroupQrCodeActivity)
                                    .permission("android.permission.READ_MEDIA_IMAGES")
                                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                    .interceptor(PermissionInterceptor())
                                    .request(object : OnPermissionCallback {
                                        override fun onGranted(
                                            permissions: MutableList<String>,
                                            allGranted: Boolean
                                        ) {
                                            // The save continues only if every requested
                                            // permission was granted; a partial grant does
                                            // nothing.
                                            if (!allGranted) return
                                            // Captures only the QR card hosted in composeView
                                            // (image, tip and spacing on white), not the whole
                                            // screen.
                                            val bitmap = composeView.drawToBitmap()
                                            val success =
                                                SaveUtils.saveBitmapToAlbum(
                                                    this@GroupQrCodeActivity,
                                                    bitmap
                                                )
                                            // A toast is shown only when saving succeeds; a failed
                                            // save gives no message.
                                            if (success) {
                                                Toaster.show("保存成功")
                                            }
                                        }

                                        override fun onDenied(
                                            permissions: MutableList<String>,
                                            doNotAskAgain: Boolean
                                        ) {
                                            // Denial goes to the callback's default handling, and
                                            // nothing is saved.
                                            super.onDenied(permissions, doNotAskAgain)
                                        }
                                    })
                            }
                            .align(Alignment.CenterHorizontally)
                            .padding(bottom = 60.dp),
                        color = Color(0xFF576B95),
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The extra keys set here must match the ones onCreate reads, because a missing extra
         * makes the screen show nothing.
         */
        fun launch(context: Context, groupId: String, groupImage: String, groupName: String) {
            Intent(context, GroupQrCodeActivity::class.java).also { intent ->
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupImage", groupImage)
                intent.putExtra("groupName", groupName)
                context.startActivity(intent)
            }
        }
    }
}

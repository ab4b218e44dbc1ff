/*
 * Shows a QR code card with the avatar, username and QR image from getUserInfo and the view model,
 * over a full-screen background image, plus buttons to open a scanner and to save the card to the
 * album. The card is built in a separate ComposeView hosted through AndroidView, so the save
 * action can draw that same on-screen view into a Bitmap. The QR image is derived from the view
 * model's qrUrl LiveData and the selected color, and is rebuilt when either changes. Scan results
 * return through the launcher registered in onCreate, which must exist before the scan button is
 * used.
 */
package com.talvono.cp.ui.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.allowHardware
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.util.PermissionInterceptor
import com.talvono.cp.util.SaveUtils
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.king.camera.scan.CameraScan

class MyQrCodeActivity : AppCompatActivity() {

    /**
     * Nullable because it can only be assigned in onCreate; the scan button calls it with ?. so a
     * tap before registration does nothing.
     */
    private var startActivitylaunch: ActivityResultLauncher<Intent>? = null

    /**
     * The view model is scoped to this activity and outlives configuration changes, so qrUrl is
     * kept across a rotation.
     */
    private val viewModel by viewModels<MyQrCodeViewModel>()

    companion object {

        // Starts the screen with no extras; everything it shows is read from user info and the
        // view model once it opens.
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyQrCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because Activity Result launchers must be registered
        // before the activity reaches STARTED. The value parsed from the returned intent is not
        // used here.
        startActivitylaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    CameraScan.parseScanResult(result.data)
                }
            }
        ActivityUtils.setFullscreen(this, false, false)
        // The whole screen is Compose; the nested card gets its own content later inside
        // AndroidView.
        setContent {
            Myapp()
        }
    }

    @Composable
    private fun Myapp() {
        // Each value is read once, when Myapp first composes, so changes to the user info after
        // that are not shown until the activity is recreated.
        val head = remember { this.getUserInfo()?.head }
        val no = remember { this.getUserInfo()?.no }
        val username = remember { this.getUserInfo()?.username }
        // Stays null until the view model posts a URL, and the QR slot shows a blank spacer until
        // then.
        val qrUrl = viewModel.qrUrl.observeAsState()
        val list = remember { listOf(-0x1000000, -0x100, -0xbbbbbc, -0x10000, -0xff0100) }
        // Starts at the first entry of list and is read inside derivedStateOf, so any change to it
        // regenerates the QR bitmap.
        val color = remember { mutableIntStateOf(list[0]) }
        // derivedStateOf tracks both qrUrl.value and color.intValue. createQrCode runs again only
        // when one of them changes, not on every recomposition. It returns null while there is no
        // URL.
        val qrImg = remember {
            derivedStateOf {
                val url = qrUrl.value
                if(url!=null){
                    viewModel.createQrCode(this, url, color.intValue)
                }else{
                    null
                }
            }
        }
        // The background image is stretched to the full screen behind the scrolling column,
        // ignoring its aspect ratio.
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(R.mipmap.bg_auth_gradient),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "二维码",
                    leftClick = {
                        finish()
                    }
                )
                // The factory returns the single lazy composeView instead of a new view, so the
                // saving code below measures and draws exactly what is on screen.
                AndroidView(factory = {
                    composeView.apply {
                        setContent {
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 16.dp)) {
                                // The 24dp top padding lets the 86dp avatar, aligned to the Box's
                                // top, hang over the card's upper edge. The avatar reaches 86 - 24
                                // = 62dp into the card.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 24.dp)
                                        .clip(RoundedCornerShape(20.dp))
                                        .background(Color(0x80FFFFFF))
                                        .border(
                                            1.dp,
                                            Color.White,
                                            RoundedCornerShape(20.dp)
                                        ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // 74dp clears the overlapping avatar. 74 - 62 leaves a 12dp
                                    // gap between the avatar's bottom and the username.
                                    SpacerHeight(74.dp)
                                    Text(
                                        modifier = Modifier,
                                        text = username.orEmpty(),
                                        color = Color(0xFF242424),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                    SpacerHeight(20.dp)
                                    // When there is no bitmap yet, a Spacer of the same 263dp size
                                    // keeps the card height fixed, so the layout does not jump
                                    // when the QR code arrives.
                                    qrImg.value?.let{
                                        Image(
                                            bitmap = it,
                                            contentDescription = "",
                                            modifier = Modifier
                                                .size(263.dp)
                                                .align(Alignment.CenterHorizontally),
                                            contentScale = ContentScale.FillBounds
                                        )
                                    }?:run {
                                        Spacer(
                                            modifier = Modifier
                                                .size(263.dp)
                                        );
                                    }
                                    SpacerHeight(16.dp)
                                    Text(
                                        modifier = Modifier,
                                        text = "扫一扫上面的二维码图案，加我为好友",
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Medium,
                                        color = Color(0xFF999999)
                                    )
                                    SpacerHeight(27.dp)
                                }
                                // Hardware bitmaps cannot be drawn onto a software Canvas. Turning
                                // them off lets composeView.draw in the save path include the
                                // avatar.
                                val imageLoader = remember {
                                    ImageLoader.Builder(this@MyQrCodeActivity).allowHardware(false).build()
                                }
                                // Drawn after the card Column, so the avatar stacks on top of the
                                // card's border.
                                AsyncImage(
                                    model = head,
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .clip(CircleShape)
                                        .size(86.dp)
                                        .border(2.dp, Color.White, CircleShape),
                                    contentDescription = null,
                                    imageLoader = imageLoader,
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                })
                Spacer(Modifier.Companion.weight(1f))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both cards take weight 1f with a 25dp gap, so they split the row width
                    // equally.
                    QrBottomCard(Modifier.weight(1f), R.mipmap.ic_qr_bottom_scan, "扫一扫") {
                        val intent = Intent(this@MyQrCodeActivity, QRCodeScanActivity::class.java)
                        // Any result goes to the callback registered in onCreate.
                        startActivitylaunch?.launch(intent)
                    }
                    SpacerWidth(25.dp)
                    QrBottomCard(
                        Modifier.weight(1f),
                        R.mipmap.ic_qr_bottom_save,
                        "保存图片"
                    ) {
                        // 申请权限
                        XXPermissions.with(this@MyQrCodeActivity)
                            .permission(Permission.READ_MEDIA_IMAGES)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            // 设置权限请求拦截器（局部设置）
                            .interceptor(PermissionInterceptor())
                            .request(object : OnPermissionCallback {
                                override fun onGranted(
                                    permissions: List<String>,
                                    allGranted: Boolean
                                ) {
                                    // The bitmap is saved only when every requested permission was
                                    // granted; a partial grant returns silently.
                                    if (!allGranted) {
                                        return
                                    }
                                    // The card must already be laid out, because
                                    // Bitmap.createBitmap rejects a zero width or height.
                                    val bitmap = Bitmap.createBitmap(
                                        composeView.width,
                                        composeView.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(bitmap)
// 绘制背景渐变
                                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                                    // A vertical gradient over the full view height, with stops at
                                    // 4%, 55% and 97%. CLAMP repeats the edge colors outside those
                                    // stops.
                                    val shader = LinearGradient(
                                        0f, 0f, 0f,
                                        composeView.height.toFloat(),
                                        intArrayOf(-0x1, -0x563101, -0x1),
                                        floatArrayOf(0.04f, 0.55f, 0.97f),
                                        Shader.TileMode.CLAMP
                                    )
                                    paint.shader = shader
                                    // The gradient is painted first because the card's background
                                    // is half-transparent (0x80FFFFFF). Without it, the saved
                                    // image would have see-through areas instead of the on-screen
                                    // look.
                                    canvas.drawRect(
                                        0f, 0f,
                                        composeView.width.toFloat(),
                                        composeView.height.toFloat(),
                                        paint
                                    )
// 绘制Compose UI
                                    composeView.draw(canvas)
                                    // A toast appears only on success; a false return gives the
                                    // user no message.
                                    if(SaveUtils.saveBitmapToAlbum(this@MyQrCodeActivity, bitmap)){
                                        Toaster.show("保存成功")
                                    }
                                }

                                override fun onDenied(
                                    permissions: List<String>,
                                    doNotAskAgain: Boolean
                                ) {
                                    // Only the library's default handling runs; no message is
                                    // shown here on denial.
                                    super.onDenied(permissions, doNotAskAgain)
                                }
                            })

                    }
                }
                SpacerHeight(36.dp)
            }
        }
    }

    /**
     * A tappable tile with an icon above a label; the caller passes the weight through modifier.
     */
    @Composable
    private fun QrBottomCard(
        modifier: Modifier = Modifier,
        id: Int,
        desc: String, onClick: () -> Unit
    ) {
        // The click modifier comes before height and clip, so the whole 108dp tile reacts to taps
        // without a ripple.
        Column(
            modifier = modifier
                .clickableNoRipper { onClick() }
                .height(108.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0x80FFFFFF)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
            SpacerHeight(12.dp)
            Text(
                text = desc,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                color = Color(0xFF07090A)
            )
        }
    }

    /**
     * Created once on first access, whether that comes from the AndroidView factory or the save
     * callback. Both then share one instance whose width and height match the displayed card.
     */
    private val composeView by lazy {
        ComposeView(this)
    }
}

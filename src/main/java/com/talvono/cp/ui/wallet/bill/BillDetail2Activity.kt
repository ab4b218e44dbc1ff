/*
 * Shows the details of one wallet bill, loaded by id. onCreate reads the "id" and "isChange"
 * extras, asks BillDetailViewModel to load the bill, then observes its result and items LiveData
 * from Compose. The screen shows a header with the image, description and signed amount. It then
 * shows an optional linked-bill row built from the first attrList2 entry, followed by one
 * key/value row per item. Some rows parse their value as a JSON string map and, when tapped, open
 * a red packet, a moment, or another instance of this activity through the companion launch, which
 * writes the same two extras.
 */
package com.talvono.cp.ui.wallet.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.ui.moments.MomentsDetailActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BillDetail2Activity : AppCompatActivity() {

    /**
     * Scoped to this activity. walletBillGet fills result and items, and setContent observes both.
     */
    private val viewModel by viewModels<BillDetailViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, so the later statusBarsPadding and navigationBarsPadding on the root
        // Column keep the content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // With no id, onCreate returns before setContent, so the activity stays open with an empty
        // window and no load is requested.
        val id = intent.getStringExtra("id") ?: return
        //objectType 为 25、35 时是转账
        val transferTypeList = listOf(25, 35)
        //订单信息可以点击的 item
        val lookType = listOf("红包详情", "原订单", "动态详情")
        // Passed to the load and forwarded unchanged to any nested bill opened from this screen.
        val isChange = intent.getBooleanExtra("isChange", false)
        // Called on every onCreate, including a recreation of the activity, and before setContent,
        // so the UI first composes with null result and items.
        viewModel.walletBillGet(id, isChange)
        setContent {
            // Kept as a State object rather than only its value, so that derivedStateOf below can
            // track reads of it.
            val resultState = viewModel.result.observeAsState()
            val result = resultState.value
            // Recomputed only when objectType changes. For example, 35 gives true, while 21 or a
            // null result gives false.
            val isTransferSend by remember {
                derivedStateOf {
                    transferTypeList.contains(resultState.value?.objectType)
                }
            }
            val items = viewModel.items.observeAsState()
            // The second argument asks for dark status-bar icons over the transparent bar, since
            // the background is white.
            rememberSystemUiController().setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                TitleBar(
                    title = "",
                    leftIcon = R.mipmap.icon_title_bar_close,
                    leftClick = {
                        finish()
                    }
                )
                AsyncImage(
                    model = result?.img,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 45.dp)
                        .clip(CircleShape)
                        .size(50.dp)
                        .align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.Crop
                )
                SpacerHeight(20.dp)
                Text(
                    text = result?.description ?: "",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 16.sp,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )
                SpacerHeight(20.dp)
                // A leading plus is added only when type is 0. For example, type 0 with money 12.5
                // shows "+12.5", and type 1 with 12.5 shows "12.5". A null result has a null type,
                // so it shows "0.0".
                Text(
                    text = if (result?.type == 0) "+${result?.money ?: 0.0}" else "${result?.money ?: 0.0}",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 30.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                HorizontalDivider(
                    modifier = Modifier.padding(start = 39.dp, top = 50.dp, end = 39.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEDEDED)
                )
                // Only the first attrList2 entry is used. Its k is the label, and its v is a JSON
                // string map read for "text", "time" and "billId".
                val bean = result?.attrList2?.firstOrNull()
                if (bean != null) {
                    SpacerHeight(20.dp)
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 39.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = result?.attrList2?.firstOrNull()?.k ?: "",
                            color = Color(0xFF6F6F6F),
                            fontSize = 14.sp
                        )
                        SpacerWidth(30.dp)
                        // remember has no key, so v is parsed once when this Row first enters
                        // composition and is not parsed again while the Row stays shown.
                        val map: Map<String, String>? = remember {
                            result?.attrList2?.firstOrNull()?.v?.let {
                                Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
                            }
                        }
                        Column {
                            Row(
                                modifier = Modifier.clickableNoRipper {
                                    // Opens a new BillDetail2Activity on top of this one for the
                                    // linked billId, keeping the current isChange flag.
                                    launch(this@BillDetail2Activity, map?.get("billId").toString(), isChange)
                                },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = map?.get("text") ?: "",
                                    color = Color(0xFFF35543),
                                    fontSize = 14.sp
                                )
                                SpacerWidth(4.dp)
                                Image(
                                    painter = painterResource(R.mipmap.icon_right_arrow),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(width = 5.dp, height = 8.dp)
                                )
                            }
                            SpacerHeight(4.dp)
                            Text(
                                text = map?.get("time") ?: "",
                                color = Color(0xFFA4A4A5),
                                fontSize = 14.sp
                            )
                        }
                    }
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 39.dp, top = 14.dp, end = 39.dp),
                        thickness = 0.5.dp,
                        color = Color(0xFFEDEDED)
                    )
                    SpacerHeight(20.dp)
                } else {
                    // When there is no linked-bill entry, this single spacer takes the place of
                    // the spacer, row, divider and spacer block above.
                    SpacerHeight(36.dp)
                }
                // Nothing is drawn until items arrives. Rows are separated by 12dp, with no gap
                // before the first one.
                items.value?.let { list ->
                    list.forEachIndexed { index, bean ->
                        if (index != 0) {
                            SpacerHeight(12.dp)
                        }
                        val key = bean.key
                        // For a transfer, the "当前状态" value is a JSON map whose "text" is shown. If
                        // parsing throws or "text" is absent, the raw value is shown instead. Keys
                        // listed in lookType show "查看" in place of their value.
                        val value = if (isTransferSend && bean.key == "当前状态") {
                            val map: Map<String, String>? = try {
                                Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)
                            } catch (e: Exception) {
                                null
                            }
                            map?.get("text") ?: bean.value
                        } else if (lookType.contains(bean.key)) {
                            "查看"
                        } else {
                            bean.value
                        }
                        // Only lookType keys get a click handler. Having a non-null handler is
                        // also what switches ItemWidget to the link colour.
                        val onClick: (() -> Unit)? = if (lookType.contains(bean.key)) {
                            {
                                if (bean.key == "红包详情") {
                                    // objectTypes 21–24 open the red packet by "redPacketId" with
                                    // true. objectTypes 31–34 open it by "flowerId" with false.
                                    // Any other objectType does nothing on tap.
                                    when (resultState.value?.objectType) {
                                        21, 22, 23, 24 -> {
                                            RedPacketDetailActivity.launch(this@BillDetail2Activity, Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)["redPacketId"] ?: "", true)
                                        }

                                        31, 32, 33, 34 -> {
                                            RedPacketDetailActivity.launch(this@BillDetail2Activity, Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)["flowerId"] ?: "", false)
                                        }
                                    }
                                } else if (bean.key == "动态详情") {
                                    // For "动态详情", the value is a JSON map whose "circleId"
                                    // identifies the moment to open.
                                    val map: Map<String, String>? = Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)
                                    MomentsDetailActivity.launch(
                                        this@BillDetail2Activity,
                                        map?.get("circleId").toString()
                                    )
                                } else {
                                    val map: Map<String, String>? = Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)
                                    launch(this@BillDetail2Activity, map?.get("billId").toString(), isChange)
                                }
                            }
                        } else {
                            null
                        }

                        ItemWidget(key, value, onClick)

                        // The status value is parsed a second time here. The extra "提醒对方收款" row is
                        // added only when that map holds a "flowerId" or a "redPacketId".
                        if (isTransferSend && bean.key == "当前状态") {
                            val map: Map<String, String>? = try {
                                Gson().fromJson<Map<String, String>>(bean.value, object : TypeToken<Map<String, String>>() {}.type)
                            } catch (e: Exception) {
                                null
                            }
                            if (map?.get("flowerId") != null || map?.get("redPacketId") != null) {
                                SpacerHeight(12.dp)
                                ItemWidget("", "提醒对方收款") {}
                            }
                        }
                    }
                }
                SpacerHeight(32.dp)
            }
        }
    }

    /**
     * Draws one label/value row. The label has a fixed 86dp width so all values start at the same
     * x position. The value text is always tappable but only invokes onClick when it is non-null.
     * A non-null onClick also switches the value from black to the link colour.
     */
    @Composable
    private fun ItemWidget(text1: String, text2: String, onClick: (() -> Unit)?) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 39.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = text1,
                modifier = Modifier.width(86.dp),
                color = Color(0xFF6F6F6F),
                fontSize = 14.sp
            )
            Text(
                modifier = Modifier
                    .clickableNoRipper {
                        onClick?.invoke()
                    },
                text = text2,
                color = if (onClick != null) Color(0xFF576B95) else Color.Black,
                fontSize = 14.sp
            )
        }
    }

    companion object {
        /**
         * Writes the same extra keys that onCreate reads. The id must be non-null in the target
         * activity, otherwise that screen stays empty.
         */
        fun launch(context: Context, id: String, isChange: Boolean) {
            val intent = Intent(context, BillDetail2Activity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isChange", isChange)
            context.startActivity(intent)
        }
    }
}

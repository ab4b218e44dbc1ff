/*
 * Shows a full-screen form for sending a tip of money to the user whose id, name and avatar URL
 * arrive as Intent extras, with its amount, balance, dialog flag and result held in
 * RewardViewModel LiveData. Callers are expected to go through launch, which stores a success
 * callback in a static field before starting the activity. The amount comes from typing, a preset
 * tile or a random tile, and the submit button leads either to the pay-password dialog or to the
 * pay-password setup screen. The dialog's confirm starts viewModel.reward; a non-null rewardResult
 * then invokes the stored callback, shows a toast and finishes, and onDestroy clears the callback.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.sendpacket.PayPasswordRedPacketDialog
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random
import kotlin.math.min

class RewardActivity : AppCompatActivity() {
    /**
     * Obtained through viewModels(), so the entered amount, balance, dialog flag and result belong
     * to this activity's ViewModel and survive recreation such as rotation, while the compose tree
     * is rebuilt.
     */
    private val viewModel: RewardViewModel by viewModels()

    /**
     * The static callback holds the caller's lambda and everything it captures, so it is dropped
     * when this screen goes away; a result that arrives after this point reaches no caller.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 应用窗口将不适合系统窗口，而是布置在系统层叠元素（如状态栏）背后
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Preset amounts are kept as display strings and passed straight to setMoney, so the field
        // shows exactly "6.66" and the tiles prepend "¥".
        val moneyList = listOf("2.00", "5.00", "6.66", "8.88", "10.00")

        // If any of the three extras is missing, onCreate returns before setContent, so the
        // activity stays open with no content set; launch always supplies all three.
        val id = intent.getStringExtra("id") ?: return
        val img = intent.getStringExtra("img") ?: return
        val name = intent.getStringExtra("name") ?: return

        // Requested before composition starts; until the balance LiveData emits, the dialog
        // receives the "0.00" initial value given below.
        viewModel.getWallet()

        setContent {
            // The initial value "" stands for no amount yet, and the submit button's tap handler
            // is given money.value.isNotEmpty().
            val money = viewModel.money.observeAsState("")

            // derivedStateOf reads money.value, so the remembered width is recomputed whenever the
            // amount changes, without a remember key. Up to 2 characters it stays at 100dp; each
            // further character adds 12dp, so "10.00" (5 chars) gives 100 + 24 = 124dp.
            val width by remember {
                derivedStateOf {
                    if (money.value.length < 3){
                        100.dp
                    }else{
                        100.dp + ((money.value.length-3) * 12).dp
                    }
                }
            }

            val balanceValue = viewModel.balance.observeAsState("0.00")
            val isShowPayPasswordDialog = viewModel.isShowPayPasswordDialog.observeAsState(false)

            // The dialog is composed only while the ViewModel flag is true, so showing and hiding
            // it means flipping that flag rather than keeping local state; it gets the title, the
            // current amount and the balance.
            if (isShowPayPasswordDialog.value) {
                PayPasswordRedPacketDialog(
                    "打赏",
                    money.value,
                    "",
                    balanceValue.value,
                    "",
                    {
                        // The flag is cleared before reward is called so the dialog leaves
                        // composition at once; the value the dialog hands back and the target id
                        // from the Intent go to the request.
                        viewModel.setShowPayPasswordDialog(false)
                        viewModel.reward(it, id)
                    }, {
                        viewModel.setShowPayPasswordDialog(false)
                    }
                )
            }

            val rewardResult = viewModel.rewardResult.observeAsState()

            // Keyed on the result value, so the effect restarts each time rewardResult changes and
            // acts only on a non-null value. The caller is notified before finish, while callback
            // is still set, since onDestroy nulls it.
            LaunchedEffect(rewardResult.value) {
                rewardResult.value?.let {
                    callback?.invoke(it)
                    Toaster.show("打赏成功")
                    finish()
                }
            }

            // Because the window no longer fits system windows, content draws under a transparent
            // status bar; dark icons keep it readable over the background, and the status and
            // navigation bar paddings below keep controls out from under the bars.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)

            // The background image is stretched with FillBounds over the whole screen, including
            // the system bar areas, since paint is applied before the insets padding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paint(
                        painterResource(id = R.mipmap.bg_reward),
                        contentScale = ContentScale.FillBounds
                    )
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "打赏", titleColor = androidx.compose.ui.graphics.Color.White,
                    tintLeftColor = androidx.compose.ui.graphics.Color.White,
                    onBack = { finish() }) {}

                // The white card starts 310dp below the title bar, leaving the top of the
                // background art visible, and fills the rest of the screen down to a 16dp bottom
                // margin.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 15.dp, top = 310.dp, end = 15.dp, bottom = 16.dp)
                        .background(
                            androidx.compose.ui.graphics.Color.White, RoundedCornerShape(8.dp)
                        ), contentAlignment = Alignment.TopStart
                ) {

                    // size, then offset, then paint places the 230x38dp title image 11dp above the
                    // card's top edge, so it straddles the border; wrapContentSize then centers
                    // the text inside that image.
                    Text(
                        text = "我要打赏",
                        modifier = Modifier
                            .size(230.dp, 38.dp)
                            .offset(y = (-11).dp)
                            .paint(
                                painterResource(id = R.mipmap.bg_reward_title),
                                contentScale = ContentScale.FillBounds
                            )
                            .wrapContentSize(Alignment.Center)
                            .align(Alignment.TopCenter),
                        color = androidx.compose.ui.graphics.Color.White,
                        fontSize = 16.sp, fontWeight = FontWeight.W500
                    )

                    // The 53dp top padding clears the raised title badge so the avatar row does
                    // not sit under it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 53.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Padding comes before clip and size, so the 13dp start gap is left
                            // unclipped and only the 46dp avatar itself is cut to a circle.
                            AsyncImage(
                                modifier = Modifier
                                    .padding(start = 13.dp)
                                    .clip(CircleShape)
                                    .size(46.dp), model = img, contentDescription = null
                            )
                            SpacerWidth(width = 12.dp)
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = name,
                                    color = androidx.compose.ui.graphics.Color(0xFF333333),
                                    fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
                                )
                                SpacerHeight(height = 4.dp)
                                Text(
                                    text = "给TA打赏",
                                    color = androidx.compose.ui.graphics.Color(0xFF777777),
                                    fontSize = 14.sp
                                )
                            }
                        }

                        SpacerHeight(height = 36.dp)

                        // Every keystroke goes straight to setMoney with no filtering here;
                        // KeyboardType.Number only asks for a numeric keyboard, so what the field
                        // accepts is up to the ViewModel.
                        MyTextFiled(
                            value = money.value,
                            onValueChange = {
                                viewModel.setMoney(it)
                            },
                            modifier = Modifier
                                .width(width)
                                .align(Alignment.CenterHorizontally),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            textStyle = TextStyle(
                                color = androidx.compose.ui.graphics.Color(0xFF333333),
                                fontSize = 24.sp
                            ),
                            placeholder = {
                                androidx.compose.foundation.layout.Row(
                                    verticalAlignment = Alignment.Bottom,
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    androidx.compose.material3.Text(
                                        "请输入金额",
                                        fontSize = 12.sp,
                                        style = androidx.compose.ui.text.TextStyle(
                                            platformStyle = androidx.compose.ui.text.PlatformTextStyle(
                                                false
                                            )
                                        ),
                                        color = androidx.compose.ui.graphics.Color(0xFFC9C9C9)
                                    )
                                }
                            },
                            trailingIcon = {
                                androidx.compose.foundation.layout.Row(
                                    verticalAlignment = Alignment.Bottom,
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    androidx.compose.material3.Text(
                                        "¥",
                                        fontSize = 24.sp,
                                        style = androidx.compose.ui.text.TextStyle(
                                            platformStyle = androidx.compose.ui.text.PlatformTextStyle(
                                                false
                                            )
                                        ),
                                        color = androidx.compose.ui.graphics.Color(0xFF000000)
                                    )
                                }
                            },
                            singleLine = true
                        )
                        // Columns are derived from the full display width, not the card's width:
                        // (widthPixels - 56dp) / 83dp as a float. On a 1080px screen at density 3
                        // this is (1080 - 168) / 249 ≈ 3.66, truncated to 3 columns.
                        val localDensity = LocalDensity.current
                        // 根据屏幕宽度计算每行可放的金额项数
                        val itemNumber = resources.displayMetrics.widthPixels.let {
                            (it - localDensity.run { 56.dp.toPx() }) / localDensity.run { 83.dp.toPx() }
                        }
                        SpacerHeight(height = 36.dp)
                        // GridCells.Fixed requires a positive count, so the layout relies on the
                        // display giving itemNumber of at least 1.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(itemNumber.toInt()),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(13.dp)
                        ) {
                            // One cell per column is reserved for the random tile, so presets fill
                            // itemNumber - 1 cells, capped at the 5 presets. With 3 columns that
                            // is 2 presets plus random, filling one row; if the truncated count is
                            // 1, only the random tile appears.
                            items(min(itemNumber.toInt() - 1, moneyList.size)) { item ->
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            // A preset tap replaces whatever was typed with the
                                            // preset string, which also resizes the text field
                                            // through the derived width.
                                            viewModel.setMoney(moneyList[item])
                                        }
                                        .size(70.dp, 104.dp)
                                        .background(
                                            androidx.compose.ui.graphics.Color(0xFFFFFAEE),
                                            RoundedCornerShape(8.dp)
                                        )
                                ) {
                                    Image(
                                        painterResource(id = R.mipmap.icon_reward_money),
                                        contentDescription = null,
                                        modifier = Modifier.size(70.dp)
                                    )
                                    Text(
                                        text = "¥${moneyList[item]}",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .wrapContentSize(Alignment.Center),
                                        color = androidx.compose.ui.graphics.Color(0xFF5C0011),
                                        fontSize = 16.sp, fontWeight = FontWeight.W500
                                    )
                                }
                            }
                            // Added after the presets, so the random tile always occupies the last
                            // cell.
                            item {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    modifier = Modifier
                                        .clickableNoRipper {
                                            viewModel.setMoney(
                                                BigDecimal((Random().nextInt(901) + 100).toDouble())
                                                    .divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
                                                    .toDouble()
                                                    .toString()
                                            )
                                        }
                                        .size(70.dp, 104.dp)
                                        .background(
                                            androidx.compose.ui.graphics.Color(0xFFFFFAEE),
                                            RoundedCornerShape(8.dp)
                                        )
                                ) {
                                    Image(
                                        painterResource(id = R.mipmap.icon_reward_money),
                                        contentDescription = null,
                                        modifier = Modifier.size(70.dp)
                                    )
                                    Text(
                                        text = "随机金额",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .wrapContentSize(Alignment.Center),
                                        color = androidx.compose.ui.graphics.Color(0xFF5C0011),
                                        fontSize = 14.sp, fontWeight = FontWeight.W500
                                    )
                                }

                            }
                        }
                        // The weighted spacer takes the remaining height of the card column,
                        // pushing the submit button to the bottom of the card above the final 36dp
                        // gap.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "立即打赏",
                            modifier = Modifier
                                .clickableNoRipper(money.value.isNotEmpty()) {
                                    // A null user or one without a pay password is sent to the
                                    // pay-password setup screen; this screen stays open
                                    // underneath, and the user can tap again on return.
                                    val userInfo = getUserInfo()
                                    if (userInfo?.hasPayPassword == true) {
                                        // Only the flag is set here; the dialog composed above
                                        // does the actual confirmation and calls reward.
                                        viewModel.setShowPayPasswordDialog(true)
                                    } else {
                                        SetPayPasswordActivity.launch(this@RewardActivity, false)
                                    }
                                }
                                .fillMaxWidth()
                                .padding(horizontal = 36.dp)
                                .height(34.dp)
                                .background(
                                    androidx.compose.ui.graphics.Color(0xFFFFD659),
                                    RoundedCornerShape(8.dp)
                                )
                                .wrapContentSize(Alignment.Center),
                            color = androidx.compose.ui.graphics.Color(0xFF824E06),
                            fontSize = 16.sp, fontWeight = FontWeight.W500
                        )
                        SpacerHeight(height = 36.dp)
                    }
                }
            }
        }
    }

    /**
     * The callback lives in the companion, so only one caller can be waiting at a time, and it is
     * passed by reference rather than through the Intent.
     */
    companion object {
        var callback: ((PrivateRedPacketDetailResult) -> Unit)? = null

        @JvmStatic
        fun launch(
            context: Context,
            id: String,
            name: String,
            img: String,
            onSuccess: (PrivateRedPacketDetailResult) -> Unit
        ) {
            // Stored before startActivity so it is in place when the result arrives; a second
            // launch replaces the first caller's callback.
            callback = onSuccess
            val intent = Intent(context, RewardActivity::class.java)
            // These keys must match the ones read in onCreate; a missing or renamed key makes
            // onCreate return before any content is set.
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("img", img)
            context.startActivity(intent)
        }
    }
}

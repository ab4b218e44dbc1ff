/*
 * Shows a friend-permissions settings screen built entirely in Compose, with no data loaded or
 * saved. A title bar closes the activity. Under it is a two-row choice written to a single index,
 * then two rows with switches, each holding its own boolean. All of this state is kept with
 * remember inside the composition, so it starts at its defaults each time the screen opens.
 */
package com.talvono.cp.ui.im.userdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.interaction.CustomSwitch
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Holds no fields of its own; every value the screen shows or changes is Compose state created
 * inside onCreate.
 */
class FriendPermissionsActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the activity with a plain intent that carries no extras, so the screen receives
         * no information about which friend it applies to.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, FriendPermissionsActivity::class.java))
        }
    }

    /**
     * Builds the whole UI in one setContent call chain and registers no listeners or view models,
     * so the screen has no lifecycle behaviour beyond showing the composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets the content draw behind the status and navigation bars,
        // which is why the root column adds the bar insets back as padding further down.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            setContent {
                MaterialTheme {
                    // Runs on each recomposition of this scope and sets the status bar to
                    // transparent with dark icons, so the grey page background shows through
                    // behind readable icons.
                    val systemUiController = rememberSystemUiController()
                    systemUiController.setStatusBarColor(
                        color = Color.Transparent, darkIcons = true
                    )
                    // The background is applied before the inset paddings, so the grey fills the
                    // area behind the system bars while the children stay clear of them.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xffededed))
                            .statusBarsPadding()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The left action only calls finish(), so leaving the screen discards
                        // every choice made on it.
                        TitleBar(
                            "朋友权限", leftClick = { finish() }
                        )
                        // This label is drawn in black at 0x80 alpha, which is about 50% opacity,
                        // and is inset 16dp to line up with the card rows below.
                        Text(
                            modifier = Modifier.padding(start = 16.dp),
                            text = "设置朋友权限",
                            color = Color(0x80000000),
                            fontSize = 13.sp
                        )
                        // The fixed 112dp height is shared by two rows with weight(1f) and a 0.5dp
                        // divider, so each row gets (112 - 0.5) / 2 = 55.75dp. The top padding
                        // comes before the background, so the 8dp gap shows the grey page instead
                        // of white.
                        Column(
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .fillMaxWidth()
                                .height(112.dp)
                                .background(Color.White)
                                .padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Holds 0 for the first row and 1 for the second, and starts at 0 each
                            // time this column enters the composition, because remember does not
                            // survive the activity being recreated.
                            var selectIndex by remember { mutableIntStateOf(0) }
                            // The whole row is the tap target, so a tap anywhere on it, including
                            // the empty space the spacer pushes out, sets selectIndex to 0.
                            Row(
                                modifier = Modifier
                                    .clickableNoRipper { selectIndex = 0 }
                                    .fillMaxWidth()
                                    .weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Builds the label at runtime from the app_name string resource,
                                // so the text follows that resource and its localisation.
                                Text(
                                    text = "聊天、朋友圈、${resources.getString(R.string.app_name)}运动等",
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                )
                                Spacer(modifier = Modifier.weight(1f))
                                // Selection is read here but not displayed
                                selectIndex
                            }
                            HorizontalDivider(
                                thickness = 0.5.dp, color = Color.Black.copy(alpha = 0.1f)
                            )
                            // Matches the first row but writes 1, so only one of the two rows can
                            // be the current index at a time.
                            Row(
                                modifier = Modifier
                                    .clickableNoRipper { selectIndex = 1 }
                                    .fillMaxWidth()
                                    .weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "仅聊天",
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                )
                                Spacer(modifier = Modifier.weight(1f))
                                // Selection is read here but not displayed
                                selectIndex
                            }
                        }
                        // Gives the same 12dp grey gap between the two cards as the section layout
                        // uses elsewhere, before the second section label.
                        SpacerHeight(12.dp)
                        Text(
                            modifier = Modifier.padding(start = 16.dp),
                            text = "朋友圈和状态",
                            color = Color(0x80000000),
                            fontSize = 13.sp
                        )
                        SpacerHeight(8.dp)
                        // Uses the same 112dp, two-weighted-row layout as the first card, but its
                        // 8dp top gap comes from the SpacerHeight above and not from padding.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(112.dp)
                                .background(Color.White)
                                .padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each switch has its own independent boolean, both false at first, so
                            // the two options never affect each other.
                            var isCheck1 by remember { mutableStateOf(false) }
                            var isCheck2 by remember { mutableStateOf(false) }
                            // This row has no click modifier, so the value changes only through
                            // the switch and not by tapping the label.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "不让他看我",
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                )
                                Spacer(modifier = Modifier.weight(1f))
                                // The callback does not use any value the switch passes in and
                                // only negates isCheck1, so the new state always depends on the
                                // previous one.
                                CustomSwitch(
                                    isCheck1,
                                    onCheckedChange = {
                                        isCheck1 = !isCheck1
                                    }
                                )
                            }
                            HorizontalDivider(
                                thickness = 0.5.dp, color = Color.Black.copy(alpha = 0.1f)
                            )
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "不看他",
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                )
                                Spacer(modifier = Modifier.weight(1f))
                                // Works the same way for isCheck2: each callback call flips it
                                // once, starting from false.
                                CustomSwitch(
                                    isCheck2,
                                    onCheckedChange = {
                                        isCheck2 = !isCheck2
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows a "who can see" picker for a moment, with four options numbered 0 to 3: public, only me,
 * partly visible and hidden from. The choice and two user lists live in
 * PublishMomentPermissionViewModel and are read through LiveData. Options 2 and 3 also open
 * SelectFriendsActivity in multi-select mode with type 4. The "完成" action posts a
 * PublishMomentEvent on EventBus carrying the index and the list that goes with it, then closes
 * the screen.
 */
package com.talvono.cp.ui.moments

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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.event.PublishMomentEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getDisPlayName
import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.msg.creategroup.SelectFriendsActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus

/**
 * Compose-only activity. The whole layout is built in onCreate and there is no XML view.
 */
class PublishMomentPermissionActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, PublishMomentPermissionActivity::class.java))
        }
    }

    /**
     * Scoped to this activity by viewModels(), so the selected index and both lists survive
     * configuration changes such as rotation.
     */
    private val viewModel: PublishMomentPermissionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays content out edge to edge. The statusBarsPadding and navigationBarsPadding on the
        // root Column keep the content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Until the LiveData emits, the index reads as 0, so the first frame shows the public
            // option checked.
            val selectedIndex by viewModel.selectedIndex.observeAsState(0)
            // Empty initial lists let the joinToString and isNotEmpty checks below run before any
            // value arrives.
            val lookList by viewModel.lookList.observeAsState(initial = emptyList())
            val noLookList by viewModel.noLookList.observeAsState(initial = emptyList())
            val systemUiController = rememberSystemUiController()
            // Dark icons stay readable on the white background drawn under the transparent status
            // bar. This runs again on every recomposition.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "谁可以看",
                    leftClick = { finish() }) {
                    Text(
                        "完成",
                        modifier = Modifier
                            .clickableNoRipper {
                                // Picks the list by index. With 2 it sends lookList, with 3 it
                                // sends noLookList, and with 0 or 1 it sends an empty list. For
                                // example, index 3 with two excluded users sends 3 and those two
                                // entries. toMutableList gives the event its own list. The
                                // selectedIndex used is the value from the latest composition.
                                EventBus.getDefault().post(PublishMomentEvent(selectedIndex, (if (selectedIndex == 2) lookList else if (selectedIndex == 3) noLookList else emptyList()).toMutableList()))
                                // Closes the screen right after posting, so the event is the only
                                // way the result leaves this activity.
                                finish()
                            }
                            .padding(end = 15.dp), color = Color(color = 0xFF2D68FF), fontSize = 16.sp
                    )
                }
                SpacerHeight(height = 24.dp)
                // Option 0. The click modifier comes before padding, so the padded area is
                // tappable. This Row has no fillMaxWidth, so only its content width responds to
                // taps.
                Row(
                    modifier = Modifier
                        .clickableNoRipper { viewModel.setSelectedIndex(0) }
                        .padding(horizontal = 15.dp)
                        .height(height = 56.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each row compares selectedIndex with its own fixed number. At most one of
                    // the four rows shows the selected icon at a time.
                    if (selectedIndex == 0) {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    SpacerWidth(12.dp)
                    Text("公开可见", color = Color(color = 0xFF333333), fontSize = 16.sp)
                }
                // Dividers are inset 15dp on both sides to line up with the row padding.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp), color = Color(color = 0xFFF2F3F4)
                )
                // Option 1 uses the same layout and click rule as option 0 but writes index 1.
                Row(
                    modifier = Modifier
                        .clickableNoRipper { viewModel.setSelectedIndex(1) }
                        .padding(horizontal = 15.dp)
                        .height(height = 56.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    if (selectedIndex == 1) {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    SpacerWidth(12.dp)
                    Text("仅自己可见", color = Color(color = 0xFF333333), fontSize = 16.sp)
                }
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp), color = Color(color = 0xFFF2F3F4)
                )
                // Option 2. The outer Column carries the click, so both the header row and the
                // name summary under it respond to taps.
                Column(
                    modifier = Modifier
                        .clickableNoRipper {
                            // The index is set before the picker opens, so option 2 stays checked
                            // even if the user leaves the picker without choosing anyone.
                            viewModel.setSelectedIndex(2)
                            // Opens the friend picker with this option's title, a "完成" button
                            // label, type 4 and multiple selection.
                            SelectFriendsActivity.launch(
                                this@PublishMomentPermissionActivity, "谁可以看", "完成", type = 4, selectType = SelectType.MULTIPLE
                            )
                        }
                        .padding(horizontal = 15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    // fillMaxWidth here also widens the enclosing Column to full width, so the
                    // whole line is tappable, unlike options 0 and 1.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(height = 56.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (selectedIndex == 2) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                        SpacerWidth(12.dp)
                        Text("部分可见", color = Color(color = 0xFF333333), fontSize = 16.sp)
                        // The weighted spacer takes all free width and pushes the arrow to the
                        // right edge. This depends on the Row filling the width.
                        Spacer(modifier = Modifier.weight(weight = 1f))
                        Image(painter = painterResource(id = R.mipmap.icon_right_arrow), contentDescription = null, modifier = Modifier.size(20.dp))
                    }
                    // Names show whenever lookList has entries, whatever the current selectedIndex
                    // is. An empty list shows nothing and adds no bottom padding.
                    if (lookList.isNotEmpty()) {
                        Text(
                            lookList.joinToString(separator = "，") { getDisPlayName(it.userId, it.username) },
                            modifier = Modifier.padding(bottom = 16.dp),
                            color = Color(color = 0xFF2D68FF),
                            fontSize = 14.sp
                        )
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp), color = Color(color = 0xFFF2F3F4)
                )
                // Option 3 mirrors option 2 but works with noLookList and opens the picker with
                // the "不给谁看" title.
                Column(
                    modifier = Modifier
                        .clickableNoRipper {
                            // Same order as option 2: the index is stored first, then the picker
                            // opens.
                            viewModel.setSelectedIndex(3)
                            SelectFriendsActivity.launch(
                                this@PublishMomentPermissionActivity, "不给谁看", "完成", type = 4,
                                selectType = SelectType.MULTIPLE
                            )
                        }
                        .padding(horizontal = 15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(height = 56.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The check state here depends only on selectedIndex being 3, not on
                        // whether noLookList has entries.
                        if (selectedIndex == 3) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                        SpacerWidth(12.dp)
                        Text("不给谁看", color = Color(color = 0xFF333333), fontSize = 16.sp)
                        Spacer(modifier = Modifier.weight(weight = 1f))
                        Image(painter = painterResource(id = R.mipmap.icon_right_arrow), contentDescription = null, modifier = Modifier.size(20.dp))
                    }
                    // Like the lookList summary, this shows whenever noLookList has entries, even
                    // while another option is checked.
                    if (noLookList.isNotEmpty()) {
                        Text(
                            noLookList.joinToString(separator = "，") { getDisPlayName(it.userId, it.username) },
                            modifier = Modifier.padding(bottom = 16.dp),
                            color = Color(color = 0xFF2D68FF),
                            fontSize = 14.sp
                        )
                    }
                }
                // Final divider closing off the last option. No content follows it in the Column.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 15.dp), color = Color(color = 0xFFF2F3F4)
                )
            }
        }
    }
}

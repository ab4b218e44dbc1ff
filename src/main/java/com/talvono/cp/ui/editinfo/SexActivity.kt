/*
 * A Compose screen where the user picks one of two sex options and then confirms. It observes the
 * sex and result values of EditInfoViewModel. Tapping a row passes 1 or 2 to setSex, and the
 * observed sex value then decides which row shows the check mark. Confirming calls updateSex only
 * when a choice exists; otherwise the screen closes at once. With a choice, the screen closes only
 * after result turns positive.
 */
package com.talvono.cp.ui.editinfo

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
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
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class SexActivity : AppCompatActivity() {

    companion object {
        /**
         * Passes no extras, so the screen's starting state comes only from the ViewModel.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SexActivity::class.java))
        }
    }

    /**
     * viewModels scopes the ViewModel to this activity, so its state survives configuration
     * changes but is not shared with other activities.
     */
    private val viewModel by viewModels<EditInfoViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge under the system bars is why the Column below applies
        // statusBarsPadding and navigationBarsPadding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Until the LiveData emits, 0 is used, meaning no choice; 1 and 2 match the two rows
            // below.
            val sex by viewModel.sex.observeAsState(0)
            // Defaults to 0L until the LiveData emits.
            val result by viewModel.result.observeAsState(0L)
            // Keyed on result, the effect reruns each time result changes. For example, a change
            // from 0 to 5 finishes the activity, while 0 or a negative value leaves it open.
            LaunchedEffect(result) {
                if (result > 0) {
                    finish()
                }
            }
            // Runs on every recomposition, keeping a transparent status bar with dark icons over
            // the light gray background.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "设置性别",
                    leftClick = { finish() },
                    rightContent = {
                        Text(
                            text = "完成",
                            modifier = Modifier.clickableNoRipper {
                                // When sex is 0, nothing was chosen, so there is nothing to send.
                                // When a value is set, closing waits for the result effect above.
                                if (sex != 0) { // 要修改属性
                                    viewModel.updateSex()
                                } else {
                                    finish()
                                }
                            }.padding(end = 16.dp).height(29.dp)
                                .widthIn(min = 54.dp)
                                .background(Color(0xFF1485EE), RoundedCornerShape(4.dp))
                                .padding(horizontal = 8.dp).wrapContentSize(Alignment.Center),
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                )
                Row(
                    modifier = Modifier.clickableNoRipper {
                        // Selecting only updates the ViewModel; nothing is submitted until the
                        // confirm text is tapped.
                        viewModel.setSex(1)
                    }.fillMaxWidth().height(52.dp).background(Color.White).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text("男", color = Color.Black, fontSize = 16.sp)
                    Spacer(modifier = Modifier.weight(1f))
                    // The check mark appears only on the row whose value matches sex, so with 0
                    // neither row shows it.
                    if (sex == 1) {
                        Image(painter = painterResource(id = R.mipmap.icon_check_select), contentDescription = null)
                    }
                }
                // The half-dp gap lets the gray background show through as a divider between the
                // two white rows.
                SpacerHeight(0.5.dp)
                Row(
                    modifier = Modifier.clickableNoRipper {
                        viewModel.setSex(2)
                    }.fillMaxWidth().height(52.dp).background(Color.White).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text("女", color = Color.Black, fontSize = 16.sp)
                    Spacer(modifier = Modifier.weight(1f))
                    if (sex == 2) {
                        Image(painter = painterResource(id = R.mipmap.icon_check_select), contentDescription = null)
                    }
                }
            }
        }
    }
}

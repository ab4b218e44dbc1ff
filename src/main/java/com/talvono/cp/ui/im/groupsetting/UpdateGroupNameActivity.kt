/*
 * Android screen for editing a group's name, built with Compose. It reads a group id from the
 * launching intent, passes it to GroupInfoViewModel and asks it to load group info. The layout
 * then observes the view model's nickName and groupInfo LiveData. Typing and the clear icon write
 * nickName back through the view model, and the done button passes the current value to
 * updateGroupName. The activity stays registered on the default EventBus from onCreate to
 * onDestroy and closes itself when a RefreshGroupInfoEvent arrives.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UpdateGroupNameActivity : AppCompatActivity() {

    /**
     * viewModels() scopes the view model to this activity, so its state outlives configuration
     * changes such as rotation.
     */
    private val viewModel: GroupInfoViewModel by viewModels()
    companion object {
        // The extra key "groupId" must match the key read back in onCreate, or the screen falls
        // back to an empty id.
        fun launch(context: Context, groupId:String) {
            val intent = Intent(context, UpdateGroupNameActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * This pairs with the register call in onCreate; without it the default bus would keep a
     * reference to the destroyed activity and keep delivering events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any RefreshGroupInfoEvent on the default bus closes the screen, because the event's contents
     * are never read here.
     */
    @Subscribe
    fun onEvent(event: RefreshGroupInfoEvent) {
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects a subscriber with no @Subscribe methods, so onEvent is needed for this
        // call to succeed.
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty string, which is still passed to setGroupId and
        // getGroupInfo.
        val groupId = intent.getStringExtra("groupId") ?: ""
        // The id is set before getGroupInfo is called.
        viewModel.setGroupId(groupId)
        viewModel.getGroupInfo()
        // Content draws edge-to-edge, so the root Column's statusBarsPadding and
        // navigationBarsPadding are what keep it clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // nickName starts as "" until the LiveData emits, and groupInfo starts as null, so
            // AsyncImage first gets a null model.
            val nickName by viewModel.nickName.observeAsState("")
            val groupInfo by viewModel.groupInfo.observeAsState()
            val systemUiController = rememberSystemUiController()

            // This runs on every recomposition. It makes the status bar transparent with dark
            // icons over the white background.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            Column(
                modifier = Modifier.fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {

                TitleBar("", onBack = {finish()})

                Text(
                    text = "修改群聊名称",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    fontSize = 21.sp,
                    color = Color.Black,
                )

                Text(
                    text = "修改群聊名称后，将在群内通知其他成员。",
                    modifier = Modifier.padding(top = 12.dp).padding(horizontal = 30.dp).align(Alignment.CenterHorizontally),
                    fontSize = 15.sp,
                    color = Color.Black,
                )

                // This spacer adds to the inner column's 32dp top padding, giving a 64dp gap below
                // the subtitle.
                SpacerHeight(32.dp)

                Column(
                    modifier = Modifier.fillMaxWidth().padding(start = 30.dp,end = 30.dp, top=32.dp),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFEDEDED))
                    Row(modifier = Modifier.fillMaxWidth().height(52.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                        AsyncImage(
                            model = groupInfo?.img,
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(38.dp),
                            contentScale = ContentScale.Crop
                        )
                        // Edits longer than 15 characters are dropped, not cut short. For example,
                        // pasting a 20-character name leaves the field unchanged. length counts
                        // UTF-16 units, so some emoji count as two.
                        MyTextFiled(nickName, onValueChange = { if(it.length<=15) viewModel.setNickName(it)}, trailingIcon = {
                            Image(painter = painterResource(R.mipmap.icon_clear_text), contentDescription = null,
                                modifier = Modifier.clickableNoRipper(onClick = { viewModel.setNickName("")}).size(24.dp)
                            )
                        }, textStyle = TextStyle(fontSize = 15.sp, color = Color.Black), contentPadding = PaddingValues(horizontal = 12.dp),maxLines = 1)
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFEDEDED))

                }

                SpacerHeight(40.dp)

                // The name is sent as last observed, and nothing here checks whether it is empty
                // or unchanged.
                LoginButton(modifier = Modifier.width(176.dp).align(Alignment.CenterHorizontally),text = "完成", onClick = {viewModel.updateGroupName(nickName)})

            }
        }
    }
}

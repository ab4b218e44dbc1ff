/*
 * Shows a screen where the user edits the nickname they use in one group, then submits it. The
 * caller starts it through launch, which passes the group id and the current nickname as intent
 * extras. onCreate gives the nickname to the view model, asks it to load the group's info, and
 * builds a Compose layout that reads the view model's nickName and groupInfo LiveData. Each edit
 * and the clear icon go back through setNickName, and the done button sends the result with
 * updateGroupName. The activity is registered on the default EventBus from onCreate to onDestroy,
 * and a RefreshRemarkEvent closes it.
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
import com.talvono.cp.event.RefreshRemarkEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyNickNameInGroupActivity : AppCompatActivity() {

    /**
     * Scoped to this activity; it holds the nickname text and the loaded group info that the
     * Compose UI observes.
     */
    val viewModel: MyNickNameInGroupViewModel by viewModels()

    companion object {

        // The extra keys written here must match the ones read in onCreate.
        fun launch(context: Context, groupId: String, nickName: String) {
            val intent = Intent(context, MyNickNameInGroupActivity::class.java).apply {
                putExtra("groupId", groupId)
                putExtra("nickName", nickName)
            }
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any RefreshRemarkEvent posted on the default bus while this activity is registered closes
     * the screen, whoever posts it.
     */
    @Subscribe
    fun onEvent(event: RefreshRemarkEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // A missing extra becomes an empty string, and that value is passed unchanged to
        // getGroupInfo and updateGroupName.
        val groupId = intent.getStringExtra("groupId") ?: ""
        val nickName = intent.getStringExtra("nickName") ?: ""
        // The text field's value comes only from nickName, so the passed nickname is put there
        // before the UI is built.
        viewModel.setNickName(nickName)
        viewModel.getGroupInfo(groupId)
        // The content draws behind the system bars, which is why the root Column adds status bar
        // and navigation bar padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val nickNameState by viewModel.nickName.observeAsState("")
            val groupInfo by viewModel.groupInfo.observeAsState()
            val systemUiController = rememberSystemUiController()
            // The second argument asks for dark status bar icons, which stay readable over the
            // white background.
            systemUiController.setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top
            ) {
                TitleBar("", leftClick = { finish() })
                Text(
                    text = "我在群里的昵称",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 21.sp
                )
                Text(
                    text = "昵称修改后，只会在此群内显示，群内成员都可以看见。",
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .padding(horizontal = 30.dp)
                        .align(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 15.sp
                )
                SpacerHeight(32.dp)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 30.dp, top = 32.dp, end = 30.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0XFFEDEDED))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // groupInfo is null until the view model loads it, so the avatar has no
                        // model until then.
                        AsyncImage(
                            model = groupInfo?.img,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(38.dp)
                        )
                        // The field shows whatever nickName holds, and each change is sent to the
                        // view model rather than kept locally, so typed text appears once that
                        // LiveData updates.
                        MyTextFiled(
                            value = nickNameState,
                            onValueChange = {
                                viewModel.setNickName(it)
                            },
                            textStyle = TextStyle(
                                color = Color.Black,
                                fontSize = 15.sp
                            ),
                            maxLines = 1,
                            contentPadding = PaddingValues(horizontal = 12.dp),
                            trailingIcon = {
                                Image(
                                    painter = painterResource(id = R.mipmap.icon_clear_text),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clickableNoRipper { viewModel.setNickName("") }
                                        .size(24.dp)
                                )
                            }
                        )
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = Color(0XFFEDEDED))
                }
                SpacerHeight(40.dp)
                LoginButton(modifier = Modifier
                    .width(176.dp)
                    .align(Alignment.CenterHorizontally), text = "完成") {
                    // If no user info is returned, an empty user id is passed to updateGroupName.
                    val userInfo = getUserInfo(Any())
                    val userId = userInfo?.id ?: ""
                    // This call sends only the user id and group id; any nickname it submits comes
                    // from the view model's own state, not from an argument.
                    viewModel.updateGroupName(userId, groupId)
                }
            }
        }
    }
}

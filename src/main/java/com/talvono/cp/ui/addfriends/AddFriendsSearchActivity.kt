/*
 * Builds a contact search screen. The user types a query, taps the search button, and sees either
 * an empty-result widget or the first matching user, whose row opens a details screen. onCreate
 * calls getFriendList on the view model before composing the UI. It then observes two LiveData
 * values: searchText feeds the input field and decides whether the button is enabled, and
 * searchUserResultList decides which branch renders. Data flows one way: edits go to
 * setSearchText, the button calls searchContent, and the list the view model posts causes a
 * recomposition.
 */
package com.talvono.cp.ui.addfriends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.truncation
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.SearchUserResult
import com.talvono.cp.ui.userdetails.UserDetailsActivity
import com.talvono.cp.widget.SearchEmptyWidget
import com.talvono.cp.widget.SearchInputWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Hosts the search UI in Compose. The view model comes from viewModels(), so it is scoped to this
 * activity and survives configuration changes such as rotation.
 */
class AddFriendsSearchActivity : ComponentActivity() {

    /**
     * Created lazily on first access, which is the getFriendList call in onCreate.
     */
    private val viewModel: AddFriendsSearchViewModel by viewModels()

    companion object {
        // Passes no extras. Everything the screen shows comes from the view model.
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddFriendsSearchActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status bar. The column below therefore needs
        // statusBarsPadding, and the status bar is set transparent so the white surface shows
        // through.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs again every time onCreate runs, including after recreation, even though the view
        // model instance is kept.
        viewModel.getFriendList()
        setContent {
            // The empty initial value keeps the search button disabled until the LiveData emits a
            // non-empty query.
            val searchText by viewModel.searchText.observeAsState(initial = "")
            // There is no initial value, so this is null until the view model posts a list. Null
            // and an empty list are handled differently below.
            val userList: List<SearchUserResult>? by viewModel.searchUserResultList.observeAsState()
            MaterialTheme {
                // ================== 状态栏颜色 ==================
                val systemUiController = rememberSystemUiController()
                // The second argument requests dark status bar icons so they stay visible over the
                // white surface. The call repeats on each recomposition of this scope.
                systemUiController.setStatusBarColor(Color.Transparent, true)
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.White
                ) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()) {
                        // The left action finishes the activity and returns to the previous
                        // screen.
                        TitleBar(
                            title = "添加朋友",
                            leftClick = { finish() }
                        )
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                        ) {
                            // ================== 搜索 ==================
                            SpacerHeight(15.dp)
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 15.dp, end = 15.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // weight(1f) gives the field all the row width left after the 10dp
                                // spacer and the fixed 65dp button. Each keystroke is pushed
                                // straight into the view model, and the field shows the value that
                                // comes back through searchText.
                                SearchInputWidget(
                                    modifier = Modifier.weight(1f),
                                    value = searchText,
                                    hint = "搜索联系人",
                                    onValueChange = {
                                        viewModel.setSearchText(it)
                                    }
                                )
                                SpacerWidth(10.dp)
                                // A Text styled as a button. The fixed 65x32dp size, the rounded
                                // dark background and wrapContentSize together centre the label.
                                // The click is ignored while searchText is empty, so searchContent
                                // never runs for an empty query from this button.
                                Text(
                                    text = "搜索",
                                    modifier = Modifier
                                        .clickableNoRipper(
                                            enabled = searchText.isNotEmpty()
                                        ) {
                                            viewModel.searchContent()
                                        }
                                        .width(65.dp)
                                        .height(32.dp)
                                        .background(
                                            color = Color(0xFF242424),
                                            shape = RoundedCornerShape(6.dp)
                                        )
                                        .wrapContentSize(Alignment.Center),
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 14.sp
                                )
                            }
                            when {
                                // Matches only a non-null empty list. When userList is null,
                                // null?.isEmpty() gives null, not true, so the empty widget
                                // appears only after the view model posts an empty result.
                                userList?.isEmpty() == true -> {
                                    SearchEmptyWidget(
                                        modifier = Modifier
                                            .align(Alignment.CenterHorizontally)
                                            .padding(top = 120.dp),
                                    )
                                }

                                else -> {
                                    // Reached both when userList is null and when it has entries.
                                    // In the null case the LazyColumn is composed with no items,
                                    // leaving a blank area.
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxSize(),
                                        contentPadding = PaddingValues(
                                            vertical = 30.dp
                                        ),
                                        verticalArrangement = Arrangement.spacedBy(22.dp)
                                    ) {
                                        // The check is repeated because the else branch also
                                        // covers null. For null or empty lists no item is emitted.
                                        if (userList?.isNotEmpty() == true) {
                                            item {
                                                // Only the first result is rendered, even if the
                                                // list holds several users. The !! relies on the
                                                // non-null check just above.
                                                val first = userList!!.first()
                                                Column(
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .background(Color.White)
                                                ) {
                                                    Text(
                                                        text = "搜索结果：",
                                                        modifier = Modifier.padding(
                                                            start = 16.dp,
                                                            top = 8.dp,
                                                            end = 0.dp,
                                                            bottom = 8.dp
                                                        ),
                                                        color = Color(0x4D000000),
                                                        fontSize = 13.sp
                                                    )
                                                    // A thin translucent rule that separates the "search
                                                    // result" header from the user row.
                                                    HorizontalDivider(
                                                        thickness = 0.5.dp,
                                                        color = Color(0x4D000000)
                                                    )
                                                    Row(
                                                        modifier = Modifier
                                                            .clickableNoRipper {
                                                                // Opens the details screen for this user. The
                                                                // numeric id is passed as a string, and a null code
                                                                // is replaced with an empty string.
                                                                UserDetailsActivity.launchWithSearch(
                                                                    this@AddFriendsSearchActivity,
                                                                    first.id.toString(),
                                                                    first.code ?: ""
                                                                )
                                                            }
                                                            .fillMaxWidth()
                                                            .height(48.dp)
                                                            .padding(horizontal = 16.dp),
                                                        verticalAlignment = Alignment.CenterVertically
                                                    ) {
                                                        // Loads the avatar from first.head, clipped to a
                                                        // 36dp circle. Crop fills the circle without
                                                        // distortion.
                                                        AsyncImage(
                                                            model = first.head,
                                                            contentDescription = null,
                                                            modifier = Modifier
                                                                .clip(CircleShape)
                                                                .size(36.dp),
                                                            contentScale = ContentScale.Crop
                                                        )
                                                        SpacerWidth(12.dp)
                                                        // The username is passed through truncation(10)
                                                        // before display. A null vip level falls back to 0.
                                                        VipTextWidget(
                                                            text = first.username.truncation(10),
                                                            vip = first.vip ?: 0,
                                                            fontSize = 16.sp,
                                                            color = Color(0xFF333333)
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows the user's group chats in a searchable list and opens a group conversation when a row is
 * tapped. Each resume asks the view model to reload groups, and its joined and created group
 * LiveData are observed as Compose state and merged into one list. Text typed in the search field
 * filters rows by name as the user types. A tap passes the group's id, name and image to ImManager
 * to open that group.
 */
package com.talvono.cp.ui.interaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.ui.addfriends.AddFriendsInputTitle
import com.talvono.cp.ui.home.CommunityFragmentViewModel
import com.talvono.cp.ui.qrcode.ActivityUtils
import com.talvono.cp.widget.LeftTitle
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MyGroupActivity : ComponentActivity() {
    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, so nothing needs to be
         * passed in.
         */
        fun launch(context: Context) = context.startActivity(Intent(context, MyGroupActivity::class.java))
    }

    /**
     * Obtained through viewModels(), so the instance is tied to this activity and outlives
     * configuration changes.
     */
    private val viewModel: CommunityFragmentViewModel by viewModels()
    override fun onResume() {
        super.onResume()
        // Reloading on every resume, not only in onCreate, refreshes the list when the user comes
        // back from a group chat or another screen; results reach the UI through the joinedGroups
        // and createdGroups LiveData observed below.
        viewModel.getMyGroupList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setFullscreen(this, needStatusTranslate = false, needStatusTextDark = false)
        setContent {
            // Held with remember rather than rememberSaveable, so the search text is lost when the
            // activity is recreated.
            var searchText by remember { mutableStateOf("") }
            val joinedGroups by viewModel.joinedGroups.observeAsState()
            val createdGroups by viewModel.createdGroups.observeAsState()
            // derivedStateOf reads both observed states, so the merged list is rebuilt whenever
            // either LiveData emits.
            val newList by remember {
                derivedStateOf {
                    // Joined groups come first, then created ones; a source that has not emitted
                    // yet (null) adds nothing, and a group present in both lists appears twice,
                    // e.g. 2 joined plus 1 created gives 3 rows.
                    ArrayList<MyGroupResult>().also { list ->
                        joinedGroups?.let { list.addAll(it) }
                        createdGroups?.let { list.addAll(it) }
                    }
                }
            }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // This call sits in the composition, so it runs again on every recomposition of
                // this block, with a transparent bar and dark icons.
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = true,
                )
                // Only the navigation bar inset is applied here; the status bar inset is applied
                // to the header column alone, so the grey background runs under the status bar.
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color(0xFFF6F6F6)
                ) {
                    Column(
                        Modifier
                            .fillMaxSize()
                    ) {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .statusBarsPadding()
                        ) {
                            LeftTitle(
                                title = "我的群聊",
                                finish = {
                                    finish()
                                }
                            )
                            SpacerHeight(15.dp)
                            AddFriendsInputTitle(
                                value = searchText,
                                onValueChange = {
                                    searchText = it
                                }
                            )
                            SpacerHeight(8.dp)
                        }
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 32.dp, vertical = 0.dp),
                            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 22.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The empty check uses the merged list before any search filter, so
                            // NoData appears only when neither source has any group; a search that
                            // matches nothing shows no rows and no placeholder.
                            if (newList.size == 0) {
                                item {
                                    NoData()
                                }
                            } else {
                                // Every group gets a lazy slot, even one the search filter hides,
                                // in which case that slot emits nothing.
                                items(newList.size) { index ->
                                    val result = newList[index]
                                    // Case-sensitive substring match, e.g. "Team" matches "Dev
                                    // Team" but not "team chat"; a group whose name is null is
                                    // never shown.
                                    if (result.name?.contains(searchText) == true)
                                        Column(
                                            Modifier
                                                .clickableNoRipper {
                                                    // The numeric id is turned into a string, and any
                                                    // null id, name or image is passed as an empty
                                                    // string rather than null.
                                                    ImManager.instance.startGroup(
                                                        this@MyGroupActivity,
                                                        result.id?.toString() ?: "",
                                                        result.name ?: "",
                                                        result.img ?: "",
                                                    )
                                                }
                                                .fillMaxWidth()
                                        ) {
                                            Row(verticalAlignment = Alignment.CenterVertically) {
                                                // Coil loads the group image from result.img,
                                                // cropped to fill a 50dp circle.
                                                AsyncImage(
                                                    model = result.img,
                                                    contentDescription = null,
                                                    modifier = Modifier
                                                        .clip(CircleShape)
                                                        .size(50.dp),
                                                    contentScale = ContentScale.Crop
                                                )
                                                SpacerWidth(17.dp)
                                                Text(
                                                    text = result.name ?: "",
                                                    color = Color(0xFF474747),
                                                    fontSize = 14.sp
                                                )
                                            }
                                            // The divider with equal spacing above and below is
                                            // drawn under every row, the last one included.
                                            SpacerHeight(12.dp)
                                            Divider(color = Color(0xFFEBEBEB), thickness = 0.7.dp)
                                            SpacerHeight(12.dp)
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

/*
 * Shows a full-screen list of countries with their dialing codes and returns the tapped entry's
 * areaCode to the caller as an activity result. Callers start it through launch with their own
 * ActivityResultLauncher, and the result arrives in that launcher's callback. onCreate asks
 * vieModel to load the list before composing, and MyApp redraws the rows whenever vieModel.list
 * emits. Tapping a row sets RESULT_OK with the code and finishes. The title bar's back action
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_17SP_BLACK
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class SelectCityCodeActivity : AppCompatActivity() {
    private val vieModel: SelectCityCodeViewModel by viewModels()

    companion object {
        // Going through the caller's launcher instead of startActivity means its registered
        // callback receives the chosen code.
        fun launch(context: Context, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, SelectCityCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge lets the transparent status bar show the white background, while
        // statusBarsPadding and navigationBarsPadding in MyApp keep content clear of the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Loading starts before setContent, and observeAsState's empty default covers the time
        // until the LiveData first emits.
        vieModel.getAreaCodeList()
        setContent {
            MaterialTheme {
                rememberSystemUiController().setStatusBarColor(
                    Color.Transparent, darkIcons = true
                )
                MyApp()
            }
        }
    }

    @Composable
    fun MyApp() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleBar("选择国家/地区", leftClick = {
                finish()
            }) {}
            // Starts as an empty list, so LazyColumn renders no rows until vieModel.list holds a
            // value.
            val list by vieModel.list.observeAsState(listOf())
            SpacerHeight(20.dp)
            LazyColumn(Modifier.fillMaxWidth()) {
                items(list.size) { index ->
                    val bean = list[index]
                    Column(
                        modifier = Modifier
                            .clickableNoRipper {
                                // Hand the chosen area code back to the caller
                                val intent = Intent()
                                // The caller reads the code back under the key "value", without
                                // the "+" that only the displayed text adds.
                                intent.putExtra("value", bean.areaCode)
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // An entry with country X and areaCode 44 is shown as X(+44).
                        Text(text = "${bean.country}(+${bean.areaCode})", style = TS_17SP_BLACK)
                        SpacerHeight(16.dp)
                        Divider(thickness = 0.5.dp, color = Color(0XFFD5D5D5))
                        SpacerHeight(16.dp)
                    }
                }
            }
        }
    }
}

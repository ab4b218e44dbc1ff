/*
 * Shows a Compose screen for setting or changing a payment password. Callers start it through one
 * of the three companion launchers, which put "isUpdate" and, optionally, "level2Password" or
 * "code" into the intent. onCreate reads these extras once, and they decide two things: whether
 * the old-password field appears, and which view-model request the submit button sends. Field text
 * and visibility toggles live as LiveData in SetPayPasswordViewModel and are observed as Compose
 * state, so each keystroke goes to the view model and comes back through recomposition. When
 * setPassPasswordStatus becomes Success, a toast is shown and the activity finishes.
 */
package com.talvono.cp.ui.paypassword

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class SetPayPasswordActivity : AppCompatActivity() {

    companion object {

        /**
         * Plain entry point. With isUpdate true, the screen shows the old-password field and
         * submits through updatePayPassword. With isUpdate false, it submits through
         * setPayPassword.
         */
        fun launch(context: Context, isUpdate: Boolean) {
            val intent = Intent(context, SetPayPasswordActivity::class.java)
            intent.putExtra("isUpdate", isUpdate)
            context.startActivity(intent)
        }

        /**
         * Forces isUpdate false, so the old-password field is hidden and the set-password title is
         * shown. Because level2Password is non-null, submit uses updatePayPasswordByLevel2Pwd
         * instead of setPayPassword.
         */
        fun launchWithLevel2Password(context: Context, level2Password: String) {
            val intent = Intent(context, SetPayPasswordActivity::class.java)
            intent.putExtra("level2Password", level2Password)
            intent.putExtra("isUpdate", false)
            context.startActivity(intent)
        }

        /**
         * Also forces isUpdate false. At submit, code is checked before level2Password, so code
         * wins if an intent somehow carries both.
         */
        fun launchWithCode(context: Context, code: String) {
            val intent = Intent(context, SetPayPasswordActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("isUpdate", false)
            context.startActivity(intent)
        }

    }

    /**
     * viewModels() scopes the view model to this activity, so typed values survive configuration
     * changes such as rotation. The intent extras are simply read again on each onCreate.
     */
    private val viewModel: SetPayPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. The statusBarsPadding and
        // navigationBarsPadding on the root Column then keep the layout clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Defaults to true, so an intent without "isUpdate" is treated as a change-password flow
        // and shows the old-password field.
        val isUpdate = intent.getBooleanExtra("isUpdate", true)
        // Both are null when the extra is absent. The null checks in the submit handler depend on
        // this to pick the request.
        val level2Password = intent.getStringExtra("level2Password")
        val code = intent.getStringExtra("code")
        setContent {
            // The empty-string and false initial values let the fields and toggles render before
            // the LiveData has emitted anything.
            val oldPassword = viewModel.getOldPassword().observeAsState("")
            val newPassword = viewModel.getNewPassword().observeAsState("")
            val confirmPassword = viewModel.getConfirmPassword().observeAsState("")
            val isShowNewPassword = viewModel.isShowNewPassword().observeAsState(false)
            val isShowConfirmNewPassword = viewModel.isShowConfirmNewPassword().observeAsState(false)
            // Has no initial value, so it stays null until the view model posts a state. Only
            // Success is acted on here; any other state is ignored by this screen.
            val setPassPasswordStatus = viewModel.setPassPasswordStatus.observeAsState()
            // Keyed on the status value, so the block runs again whenever the status changes. The
            // toast text depends only on isUpdate, so the code and level2Password flows show the
            // set-password message rather than the change message.
            LaunchedEffect(setPassPasswordStatus.value) {
                if (setPassPasswordStatus.value is ResultState.Success) {
                    if (!isUpdate) {
                        Toaster.show("设置成功")
                    } else {
                        Toaster.show("修改成功")
                    }
                    finish()
                }
            }
            // Runs on every recomposition and keeps the status bar transparent with dark icons
            // over the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title follows isUpdate. The back action finishes the activity without
                // submitting anything.
                TitleBar(
                    title = if (isUpdate) "修改支付密码" else "设置支付密码",
                    leftClick = {
                        finish()
                    }
                )
                SpacerHeight(height = 40.dp)
                if (isUpdate) {
                    // Appears only in the update flow. It always stays masked, has no visibility
                    // toggle, and uses the Number keyboard rather than NumberPassword. Its value
                    // is read only by the updatePayPassword branch.
                    MyTextFiled(
                        text = oldPassword.value,
                        textStyle = TextStyle(
                            color = Color(0xFF242424),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        visualTransformation = PasswordVisualTransformation(),
                        onValueChange = {
                            viewModel.setOldPassword(it)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .height(46.dp)
                            .background(
                                Color(0xFFF8F8F8),
                                RoundedCornerShape(8.dp)
                            ),
                        placeholder = {
                            BasicText(text = "请输入原支付密码")
                        },
                        maxLines = 1
                    )
                    SpacerHeight(height = 32.dp)
                }
                // While hidden, this field uses the NumberPassword keyboard and masks its text.
                // Once toggled visible, it switches to the default keyboard and shows plain text,
                // so keyboard, mask and icon all change together.
                MyTextFiled(
                    text = newPassword.value,
                    textStyle = TextStyle(
                        color = Color(0xFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    keyboardOptions = if (!isShowNewPassword.value) KeyboardOptions(keyboardType = KeyboardType.NumberPassword) else KeyboardOptions.Default,
                    visualTransformation = if (isShowNewPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                    onValueChange = {
                        viewModel.setNewPassword(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(
                            Color(0xFFF8F8F8),
                            RoundedCornerShape(8.dp)
                        ),
                    placeholder = {
                        BasicText(text = "请输入6位支付密码")
                    },
                    trailingIcon = {
                        Image(
                            painter = painterResource(id = if (!isShowNewPassword.value) R.mipmap.eyes_off else R.mipmap.eyes_on),
                            contentDescription = null,
                            modifier = Modifier.clickableNoRipper {
                                // Flips the currently observed flag. The view model update then
                                // triggers a recomposition, which swaps the icon, keyboard and
                                // transformation.
                                viewModel.setShowNewPassword(!isShowNewPassword.value)
                            }
                        )
                    },
                    maxLines = 1
                )
                SpacerHeight(height = 32.dp)
                // Mirrors the new-password field but has its own toggle state, so each field can
                // be revealed independently.
                MyTextFiled(
                    text = confirmPassword.value,
                    textStyle = TextStyle(
                        color = Color(0xFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    keyboardOptions = if (!isShowConfirmNewPassword.value) KeyboardOptions(keyboardType = KeyboardType.NumberPassword) else KeyboardOptions.Default,
                    visualTransformation = if (isShowConfirmNewPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                    onValueChange = {
                        viewModel.setConfirmPassword(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(
                            Color(0xFFF8F8F8),
                            RoundedCornerShape(8.dp)
                        ),
                    placeholder = {
                        BasicText(text = "确认新密码")
                    },
                    trailingIcon = {
                        Image(
                            painter = painterResource(id = if (!isShowConfirmNewPassword.value) R.mipmap.eyes_off else R.mipmap.eyes_on),
                            contentDescription = null,
                            modifier = Modifier.clickableNoRipper {
                                // Changes only the confirm field's visibility; the new-password
                                // toggle is unaffected.
                                viewModel.setShowConfirmNewPassword(!isShowConfirmNewPassword.value)
                            }
                        )
                    },
                    maxLines = 1
                )
                SpacerHeight(height = 120.dp)
                LoginButton(
                    text = "提交",
                    onClick = {
                        if (newPassword.value != confirmPassword.value) {
                            // Equality is the only check made before sending. For example,
                            // "123456" against "123465" shows this toast and sends nothing, while
                            // two empty strings pass and are submitted.
                            Toaster.show("新密码跟确认密码输入的不一致")
                            // Leaves only the click lambda, so the screen stays open for the user
                            // to correct the fields.
                            return@LoginButton
                        }
                        if (code != null) {
                            // Requests are tried in priority order: code, then level2Password,
                            // then isUpdate with the old password, and otherwise a plain set. Each
                            // branch sends newPassword; the confirm value is used only for the
                            // equality check above.
                            viewModel.updatePayPasswordByCode(code, newPassword.value)
                        } else if (level2Password != null) {
                            viewModel.updatePayPasswordByLevel2Pwd(level2Password, newPassword.value)
                        } else if (isUpdate) {
                            // This is the only branch that uses oldPassword, matching the one flow
                            // in which its field is shown.
                            viewModel.updatePayPassword(oldPassword.value, newPassword.value)
                        } else {
                            viewModel.setPayPassword(newPassword.value)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                )
            }
        }
    }

}

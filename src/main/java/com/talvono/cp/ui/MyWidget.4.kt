package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talvono.cp.ui.login.VerifyViewModel
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight

// Dialog asking for the e-mail verification code; calls onSuccess once the verify result is non-zero.
@Composable
fun VerifyEmailDialog( email: String, checkCode: String, type: String,
                               onDismissRequest: () -> Unit,onSuccess:()->Unit){
    val verifyViewModel: VerifyViewModel = viewModel()
    // 0L stands for no result yet; any other value counts as verified.
    val verifyResult by verifyViewModel.verifyResult.observeAsState(0L)
    // The typed code lives in the view model, so it outlasts recomposition and reopening the
    // dialog.
    val verifyCode by verifyViewModel.verifyCode.observeAsState("")
    // Keyed on the result, so this reruns only when the value changes; a second identical non-zero
    // result does not call onSuccess again. The view model comes from the enclosing owner, not the
    // dialog, so a non-zero result it still holds fires onSuccess as soon as the dialog is shown
    // again.
    LaunchedEffect(verifyResult) {
        if(verifyResult != 0L){
            onSuccess.invoke()
        }
    }
    // Neither success nor confirm closes the dialog; the caller must stop showing it.
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(16.dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            SpacerHeight(31.dp)
            Text(
                text = "请输入邮箱验证码",
                color = Color(0xFF474747),
                fontSize = 17.sp
            )
            SpacerHeight(35.dp)
            MyTextFiled(
                value = verifyCode,
                onValueChange = { verifyViewModel.setVerifyCode(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 15.dp)
                    .background(
                        Color(0xFFF8F8F8),
                        RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                placeholder = {},
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                maxLines = 1,
                contentPadding = PaddingValues(start=20.dp,end=20.dp)
            )
            SpacerHeight(31.dp)
            LoginButton(
                modifier = Modifier
                    .size(140.dp, 49.dp)
                    .background(
                        Color(0xFF0C88EF),
                        RoundedCornerShape(100.dp)
                    ),
                text = "确认",
                onClick = {
                    verifyViewModel.verifyEmail(checkCode = checkCode, email = email, type = type)
                }
            )
            SpacerHeight(30.dp)
        }
    }
}

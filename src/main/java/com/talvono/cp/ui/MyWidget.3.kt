package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

// Dialog that asks for the verification code sent to the phone. It observes the verify result
// and code from the view model and calls onSuccess once the result is non-zero.
@Composable
fun VerifyPhoneDialog(
    code: String,
    phone: String,
    checkCode: String,
    type: String,
    onDismissRequest: () -> Unit,
    onSuccess: () -> Unit
) {
    // The view model is requested outside the Dialog, so it belongs to the enclosing owner and
    // keeps its code and result when the dialog closes and reopens.
    val viewModel: VerifyViewModel = viewModel()
    // 0L stands for "no result yet". It is also the value until the LiveData first emits.
    val verifyResult by viewModel.verifyResult.observeAsState(0L)
    // The entered text lives in the view model. Each edit goes through setVerifyCode, so the
    // field shows only what the view model stores.
    val codeField by viewModel.verifyCode.observeAsState("")
    // The effect restarts only when verifyResult changes. A repeated identical non-zero value does
    // not call onSuccess again. A non-zero result already held when the dialog first composes
    // calls it at once.
    LaunchedEffect(verifyResult) {
        if (verifyResult != 0L) {
            onSuccess()
        }
    }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpacerHeight(31.dp)
            Text(
                text = "验证码已发送至$phone",
                color = Color(0xFF474747),
                fontSize = 17.sp
            )
            SpacerHeight(35.dp)
            MyTextFiled(
                value = codeField,
                onValueChange = viewModel::setVerifyCode,
                hint = { Text(text = "请输入验证码") },
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
                maxLines = 1,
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
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            SpacerHeight(31.dp)
            // A successful check is reported through verifyResult, not through this click handler.
            LoginButton(
                modifier = Modifier.size(140.dp, 49.dp),
                text = "确认",
                onClick = { viewModel.verify(checkCode, phone, type) }
            )
            SpacerHeight(30.dp)
        }
    }
}

/*
 * Compose dialogs that collect withdrawal details (an Alipay account with a real name, a wallet
 * address, a phone number after an area code, or bank card data) and hand the typed text out
 * through an onConfirm callback. Each dialog keeps its field text in remembered MutableState that
 * belongs to that dialog alone. The state is updated on every keystroke and read only when the
 * confirm button's lambda runs. No dialog hides itself or checks its input: the caller controls
 * visibility, so it must stop composing the dialog after onDismissRequest or onConfirm, or both.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.ZFBBean
import com.talvono.cp.ui.LoginInputPhoneWidget
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight

/**
 * Edits an existing record: both fields start from zfbAccount, and confirm reports whatever the
 * fields hold at that moment, which may be empty or unchanged.
 */
@Composable
fun InputAlipayCountDialog(
    zfbAccount: ZFBBean,
    onDismissRequest: () -> Unit,
    onConfirm: (zfbAccount: String, realName: String) -> Unit,
) {
    // remember has no key, so zfbAccount is read only when the dialog first enters composition;
    // passing a new zfbAccount while it stays shown does not reset the fields. A null realname
    // starts the field empty.
    val realName = remember { mutableStateOf(zfbAccount.realname ?: "") }
    // Despite its name, this state is seeded from account and backs the field hinted as the Alipay
    // account; a null account gives an empty field.
    val remark = remember { mutableStateOf(zfbAccount.account ?: "") }

    // With default properties, Dialog calls onDismissRequest on back press or a tap outside, but
    // it stays on screen until the caller removes it from composition.
    Dialog(onDismissRequest = onDismissRequest) {
        // Card shell repeated in every dialog here: full width, white, 15dp corners, 16dp inner
        // padding, children centred horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "请输入支付宝账号", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            // The inner column has default start alignment, so the fields fill the width instead
            // of being centred by the outer column.
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // Controlled field: each edit is written back into realName, and the recomposition
                // shows it; dropping the write would make the field ignore typing.
                MyTextFiled(value = realName.value,
                    onValueChange = {
                        realName.value = it
                    }, hint = { Text("真实姓名") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )

                SpacerHeight(16.dp)

                MyTextFiled(value = remark.value,
                    onValueChange = {
                        remark.value = it
                    }, hint = { Text("支付宝账号") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )
            }

            SpacerHeight(16.dp)

            // The lambda passed to LoginButton is the only path to onConfirm; the button does not
            // dismiss the dialog.
            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                // Arguments go by position: first the text of the field hinted as the real name,
                // then the text of the field hinted as the Alipay account. Nothing is trimmed or
                // checked for emptiness.
                onConfirm(realName.value, remark.value)
            }
        }
    }
}

/**
 * Single-field dialog for a wallet address; it has no prefill, so it starts blank each time it
 * enters composition.
 */
@Composable
fun InputCountDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (walletAddress: String) -> Unit,
) {
    // This state is dropped when the caller removes the dialog, so reopening it loses any earlier
    // text.
    val walletAddress = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "请输入钱包地址", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // Same controlled-field pattern: the state mirrors each keystroke and is the only
                // copy of the address.
                MyTextFiled(value = walletAddress.value,
                    onValueChange = {
                        walletAddress.value = it
                    }, hint = { Text("钱包地址") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )
            }

            SpacerHeight(16.dp)

            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                // Passes the raw text. If nothing was typed, this is an empty string.
                onConfirm(walletAddress.value)
            }
        }
    }
}


/**
 * Blank-start counterpart of InputAlipayCountDialog with no record to prefill. Its callback takes
 * the account first and the real name second.
 */
@Composable
fun InputAlipayCountDialog2(
    onDismissRequest: () -> Unit,
    onConfirm: (String, String) -> Unit,
) {
    val alipayAccount = remember { mutableStateOf("") }
    // The two states are independent; confirming with one field empty still sends both values.
    val alipayRealName = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "请输入账号", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // The account field comes first here, the reverse of the field order in
                // InputAlipayCountDialog.
                MyTextFiled(value = alipayAccount.value,
                    onValueChange = {
                        alipayAccount.value = it
                    }, hint = { Text("账号") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )

                SpacerHeight(16.dp)

                MyTextFiled(value = alipayRealName.value,
                    onValueChange = {
                        alipayRealName.value = it
                    }, hint = { Text("真实姓名") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )
            }

            SpacerHeight(16.dp)

            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                // Order is account, then real name, which is opposite to the argument order of
                // InputAlipayCountDialog's onConfirm. A caller that shares one handler between the
                // two dialogs receives the values swapped.
                onConfirm(alipayAccount.value, alipayRealName.value)
            }
        }
    }
}

/**
 * Same layout, title and behaviour as InputCountDialog. Only the function name and the callback's
 * parameter label differ.
 */
@Composable
fun InputAddressDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (address: String) -> Unit,
) {
    val address = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "请输入钱包地址", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                MyTextFiled(value = address.value,
                    onValueChange = {
                        address.value = it
                    }, hint = { Text("钱包地址") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )
            }

            SpacerHeight(16.dp)

            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                onConfirm(address.value)
            }
        }
    }
}


/**
 * code is owned by the caller, and onSelectCityCode only reports the tap. The "+code" prefix
 * changes only when the caller recomposes this dialog with a new code.
 */
@Composable
fun InputPhoneDialog(
    code: String,
    onSelectCityCode: () -> Unit,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Not keyed on code, so choosing another area code keeps the number already typed.
    val phone = remember {
        mutableStateOf("")
    }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Title, then the tappable area code, then the number input, then the confirm button,
            // from top to bottom.
            Text(
                "请输入手机号", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            // The area code: a tap opens the picker, whose choice comes back as code.
            Text(
                "+$code", modifier = Modifier.clickableNoRipper(onClick = onSelectCityCode), style = TextStyle(
                    color = Color(0xFF242424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            SpacerHeight(8.dp)

            // Inset 20dp on each side, so this input is narrower than the full-width fields in the
            // other dialogs; its trailing lambda stores each new value in phone.
            LoginInputPhoneWidget(
                modifier = Modifier.padding(horizontal = 20.dp),
                value = phone.value
            ) {
                phone.value = it
            }

            SpacerHeight(16.dp)

            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                // Only the local number is sent. The caller pairs it with the code it already
                // holds, because the area code is not passed here.
                onConfirm(phone.value)
            }
        }
    }
}


/**
 * Bank card variant with two blank fields. The gap between the fields is 12dp here instead of
 * 16dp.
 */
@Composable
fun InputBankCardDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (bankCardNumber: String, bankCardName: String) -> Unit,
) {
    val bankCardNumber = remember { mutableStateOf("") }
    val bankCardName = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "请填写银行卡信息", style = TextStyle(
                    color = Color(0xff17161e),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            SpacerHeight(16.dp)

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // The card number is free text: no digit filtering, length limit or grouping is
                // applied before it reaches onConfirm.
                MyTextFiled(value = bankCardNumber.value,
                    onValueChange = {
                        bankCardNumber.value = it
                    }, hint = { Text("银行卡号") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )

                SpacerHeight(12.dp)

                MyTextFiled(value = bankCardName.value,
                    onValueChange = {
                        bankCardName.value = it
                    }, hint = { Text("持卡人姓名") }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff0f0f0), RoundedCornerShape(8.dp)),
                    textStyle = TextStyle.Default.copy(
                        textAlign = TextAlign.Center,
                    ),
                    contentAlignment = Alignment.Center,
                    contentPadding = PaddingValues(vertical = 12.dp)
                )
            }

            SpacerHeight(16.dp)

            LoginButton(
                modifier = Modifier.fillMaxWidth(),
                text = "确定"
            ) {
                // Card number first, holder name second, both unvalidated and possibly empty.
                onConfirm(bankCardNumber.value, bankCardName.value)
            }
        }
    }
}

/**
 * Preview of InputAlipayCountDialog2 with no-op callbacks, so dismissing or confirming in the
 * preview has no effect.
 */
@Preview
@Composable
private fun InputAlipayCountDialogPreview() {
    InputAlipayCountDialog2(
        {},
        { x, y ->

        }
    )
}

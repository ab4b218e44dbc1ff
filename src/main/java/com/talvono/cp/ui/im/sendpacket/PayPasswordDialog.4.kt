package com.talvono.cp.ui.im.sendpacket

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_14SP_BLACK
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/*
 * Content of the red-packet payment dialog: the close button, the title and
 * amount, the balance and fee rows, and the two grids for the password and
 * the keypad.
 */
@Composable
fun PayPasswordRedPacketDialogContent(
    title: String = "",
    amount: String,
    feeText: String,
    balance: String,
    transferFee: String,
    confirm: (password: String) -> Unit,
    onDismiss: () -> Unit
) {
    // There are six empty slots, one per column of the password grid, so the password length is
    // fixed at six. An empty string marks an unfilled slot. Remember keeps the entries across
    // recompositions.
    val passwordList = remember { mutableStateListOf("", "", "", "", "", "") }
    val keyboardList = remember {
        // The keys map onto a 3-column grid as 1-9, then the blank key, 0 and "x". The blank and
        // "x" keys are handled specially in the key cell.
        mutableStateListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x")
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(
                Color.White,
                RoundedCornerShape(15.dp)
            )
    ) {
        Image(
            painter = painterResource(id = R.mipmap.icon_dialog_close),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper(onClick = onDismiss)
                .padding(start = 16.dp, top = 13.dp)
                .size(24.dp)
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpacerHeight(68.dp)
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
            if (amount.isNotEmpty()) {
                // The gap is needed only when a title sits above the amount.
                if (title.isNotEmpty()) SpacerHeight(4.dp)
                // The currency sign uses a smaller size than the figures, 32sp against 46sp,
                // within one centered line.
                val text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = harmonyBlackFontFamily
                        )
                    ) {
                        append("¥")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 46.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = harmonyBlackFontFamily
                        )
                    ) {
                        append(amount)
                    }
                }
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                )
                SpacerHeight(15.dp)
                // The divider belongs to the amount block, so it disappears when no amount is
                // shown.
                Divider(
                    thickness = 0.5.dp,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = Color(0xFFEDEDED)
                )
            }
            SpacerHeight(20.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(52.dp)
                    .background(Color(0xFFFFF9E7), RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                SpacerWidth(16.dp)
                Image(
                    painter = painterResource(id = R.mipmap.icon_pay_balance),
                    contentDescription = null
                )
                SpacerWidth(8.dp)
                Text(text = "余额：$balance", color = Color.Black, fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
            }
            // The fee row shows only when the fee parses to a number above zero and a label is
            // given. Non-numeric text counts as zero, so "abc" or "0.00" hides the row.
            if ((transferFee.toDoubleOrNull() ?: 0.0) > 0.0 && feeText.isNotEmpty()) {
                SpacerHeight(8.dp)
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(text = feeText, style = TS_14SP_HINT)
                    Spacer(Modifier.weight(1f))
                    Text(text = transferFee, style = TS_14SP_BLACK)
                }
            }
            SpacerHeight(10.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                contentPadding = PaddingValues(horizontal = 23.dp),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each cell reads the shared state list, so typing on the keypad recomposes the
                // dots here.
                items(passwordList.size) {
                    PayPasswordPasswordCell(passwordList = passwordList, index = it)
                }
            }
            SpacerHeight(10.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth()
            ) {
                items(keyboardList.size) {
                    PayPasswordKeyboardCell(
                        keyboardList = keyboardList,
                        passwordList = passwordList,
                        index = it,
                        confirm = confirm
                    )
                }
            }
        }
        IconButton(
            onClick = onDismiss,
            modifier = Modifier.align(Alignment.TopEnd)
        ) {
        }
    }
}

/**
 * 密码框
 */
@Composable
private fun PayPasswordPasswordCell(modifier: Modifier = Modifier, passwordList: List<String>, index: Int) {
    Box(
        modifier = modifier
            .height(50.dp)
            .border(
                width = 1.dp, color = Color(
                    (if (passwordList.size - 1 == index) 0xFFFF552B else 0xFFeeeeee).toInt()
                ),
                shape = RoundedCornerShape(size = 8.dp)
            )
            .background(Color.White, RoundedCornerShape(size = 8.dp)),
        contentAlignment = Alignment.Center
    ) {
        if (passwordList[index].isNotEmpty()) {
            Box(
                modifier = Modifier
                    .size(size = 8.dp)
                    .background(Color.Black, RoundedCornerShape(4.dp))
            )
        }
    }
}

const val PayPasswordDeletePic = "{delete}"

/**
 * 键盘
 */
@Composable
private fun PayPasswordKeyboardCell(
    modifier: Modifier = Modifier,
    keyboardList: List<String>,
    passwordList: MutableList<String>,
    confirm: (password: String) -> Unit,
    index: Int
) {
    val txt = keyboardList[index]
    val context = LocalContext.current
    Box(
        modifier = modifier
            .padding(start = if (index % 3 == 0) 8.dp else 0.dp)
            .height(60.dp)
            .background(Color(0xFFf8f8f8), RoundedCornerShape(8.dp))
            .clickableNoRipper {
                when {
                    // The bottom-right key opens the forgot-password screen instead of editing the
                    // password.
                    txt == "x" -> {
                        context.startActivity(Intent(context, PayPasswordForgetActivity::class.java))
                    }

                    PayPasswordDeletePic == txt -> {
                        // Deleting clears the most recently filled cell. With nothing entered, the
                        // index is -1 and the press does nothing.
                        val number = passwordList.indexOfLast { it.isNotEmpty() }
                        if (number >= 0) passwordList[number] = ""
                    }

                    else -> {
                        // Digits fill the first empty cell. Once all six cells are filled, further
                        // digit presses are ignored until one is cleared.
                        val number = passwordList.indexOfFirst { it.isEmpty() }
                        if (number >= 0) {
                            passwordList[number] = txt
                            // Confirm fires when the final cell is written. The list is not
                            // cleared afterwards, so the dialog keeps showing six dots.
                            if (number == passwordList.size - 1) {
                                confirm(passwordList.joinToString(""))
                            }
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        if (txt == "x") {
            Text(text = "忘记密码", style = TS_14SP_BLACK)
        } else if (PayPasswordDeletePic == txt) {
            Image(
                painter = painterResource(id = R.mipmap.chat_del),
                contentDescription = null
            )
        } else {
            Text(txt, style = TS_14SP_BLACK)
        }
    }
}

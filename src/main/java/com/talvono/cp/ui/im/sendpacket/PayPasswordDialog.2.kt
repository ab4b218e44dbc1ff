package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.widget.SpacerHeight

/**
 * 请输入支付密码
 */
@Composable
fun PayPasswordDialogContent(
    amount: String,
    serviceCharge: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Six slots, one per password digit; an empty string marks a slot not yet filled, and
    // keyboardItem receives this same list.
    val passwordList = remember { mutableStateListOf("", "", "", "", "", "") }

    // Twelve keys fill the 3-column grid as four rows; the blank key at index 9 keeps "0" centred
    // under "8" in the last row.
    val keyboardList = remember {
        mutableStateListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x")
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(color = Color.White, RoundedCornerShape(15.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.mipmap.icon_dialog_close),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper(onClick = { onDismiss() })
                .padding(start = 16.dp, top = 13.dp)
                .size(24.dp)
        )
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keeps the title below the close controls overlaid at the top of the Box.
            SpacerHeight(68.dp)
            Text(
                "提现",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(
                    color = Color(0xff191b2b),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // With an empty amount the whole amount line and its spacer are left out, not shown as
            // a bare "¥".
            if (amount.isNotEmpty()) {
                SpacerHeight(4.dp)
                Text(
                    buildAnnotatedString {
                        // The currency sign is set smaller (22sp) than the amount (36sp) on the
                        // same line.
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xff191b2b),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = harmonyBlackFontFamily
                            )
                        ) {
                            append("¥")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xff191b2b),
                                fontSize = 36.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = harmonyBlackFontFamily
                            )
                        ) {
                            append(amount)
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
            SpacerHeight(20.dp)
            // Six fixed columns match the six slots in passwordList, so all slots sit on one row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 23.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(passwordList.size) { index ->
                    payPasswordItem(index, passwordList)
                }
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "服务费",
                    color = Color(0xffb1b1b1),
                    fontSize = 16.sp
                )
                // Takes the free width so the charge sits at the right edge.
                Spacer(Modifier.weight(1f))
                // serviceCharge is shown as given; an empty value still shows "¥".
                Text(
                    "¥" + serviceCharge,
                    color = Color.Black,
                    fontSize = 16.sp
                )
            }

            SpacerHeight(40.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                Modifier.fillMaxWidth()
            ) {
                // Each key gets the slot list and confirm, so key handling works on the shared
                // state.
                items(keyboardList.size) { index ->
                    keyboardItem(index, keyboardList, passwordList, confirm)
                }
            }
        }
        // Declared after the Column so it is drawn above it and gets taps in the top-right corner.
        IconButton(
            onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)
        ) {
            Image(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier.size(15.dp)
            )
        }
    }
}

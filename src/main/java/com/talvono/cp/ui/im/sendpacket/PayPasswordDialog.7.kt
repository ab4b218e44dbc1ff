package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.harmonyBlackFontFamily

// One key of the payment password keypad: the transfer key, the delete key or a digit key.
@Composable
fun PayPasswordDialogKeyboardItem(
    content: String,
    onClick: (String) -> Unit,
    onDelete: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .let {
                // Keys are told apart only by their exact label; any label other than "转账" or "x"
                // falls through to the digit branch.
                if (content == "转账") {
                    // The transfer key is as tall as three ordinary keys: 3 × 52dp = 156dp.
                    it.height(52.dp * 3)
                } else {
                    it.height(52.dp)
                }
            }
            .background(color = Color.White, shape = RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center
    ) {
        if (content == "转账") {
            // The blue fill covers the whole key, hiding the outer white background, and the click
            // area spans the full key.
            Text(
                modifier = Modifier
                    .clickableNoRipper(onClick = { onClick.invoke(content) })
                    .fillMaxSize()
                    .background(color = Color(0xFF1485EE), shape = RoundedCornerShape(6.dp))
                    .wrapContentSize(Alignment.Center),
                text = content,
                color = Color.White,
                fontSize = 16.sp
            )
        } else if (content == "x") {
            // The "x" key is the only one that reports through onDelete; its label never reaches
            // onClick.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onDelete() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_pay_password_delete),
                    contentDescription = ""
                )
            }
        } else {
            // Every other label, including an empty one, is passed to onClick as typed input.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick.invoke(content) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = content,
                    style = TextStyle(
                        color = Color(0xFF17161E),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = harmonyBlackFontFamily
                    )
                )
            }
        }
    }
}

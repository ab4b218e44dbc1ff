/*
 * Bottom-sheet list of red packet types driven by a shared visibility flag. Each row closes the
 * dialog by clearing that flag. The three type rows then pass a numeric type code to the
 * activity's view model. The codes do not follow row order: 拼手气 is 2, 普通 is 1 and 专属 is 3.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

/**
 * 红包类型选择对话框组件
 */
internal class RedPocketTypeDialogContent(
    private val isShowTypeDialog: MutableState<Boolean>,
    private val activity: SendGroupRedPacketActivity
) {
    @Composable
    operator fun invoke() {
        // Only the top corners are rounded, to 16dp, and the bottom edge stays square.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // clickableNoRipper comes before the size modifiers, so the whole 56dp full-width row
            // takes the tap, not just the text. wrapContentSize comes last, so it centres the text
            // inside that row.
            Text(
                text = "拼手气红包",
                modifier = Modifier
                    .clickableNoRipper {
                        // The flag is cleared before setType in every type row, so one tap both
                        // closes the dialog and records the choice.
                        isShowTypeDialog.value = false
                        // The value 2 belongs to the first row, 拼手气; remapping a row means
                        // changing only this number.
                        activity.viewModel.setType(2)
                    }
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(color = Color.White)
                    .wrapContentSize(align = Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
            // 分割线1
            Divider(color = Color(0xFFEDEDED), thickness = 0.5.dp)
            Text(
                text = "普通红包",
                modifier = Modifier
                    .clickableNoRipper {
                        isShowTypeDialog.value = false
                        // The value 1 belongs to the middle row, 普通, even though that row is
                        // listed second.
                        activity.viewModel.setType(1)
                    }
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(color = Color.White)
                    .wrapContentSize(align = Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
            // 分割线2
            Divider(color = Color(0xFFEDEDED), thickness = 0.5.dp)
            Text(
                text = "专属红包",
                modifier = Modifier
                    .clickableNoRipper {
                        isShowTypeDialog.value = false
                        // The value 3 belongs to 专属; all three codes passed to setType are
                        // distinct.
                        activity.viewModel.setType(3)
                    }
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(color = Color.White)
                    .wrapContentSize(align = Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
            // 分割线3
            Divider(color = Color(0xFFEDEDED), thickness = 0.5.dp)
            Text(
                text = "取消",
                modifier = Modifier
                    .clickableNoRipper {
                        // Cancel calls no setType, so the type chosen earlier is left untouched.
                        isShowTypeDialog.value = false
                    }
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(color = Color.White)
                    .wrapContentSize(align = Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
        }
    }
}

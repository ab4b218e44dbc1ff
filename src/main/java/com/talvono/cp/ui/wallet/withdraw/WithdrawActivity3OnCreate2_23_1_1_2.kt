/*
 * Draws the withdrawal-records text in 14sp medium weight, dark grey, with 15dp end padding. A tap
 * opens the bill screen through WithdrawActivity3OnCreate2_23_1_1_2_1.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

internal class WithdrawActivity3OnCreate2_23_1_1_2(
    private val `$activity`: WithdrawActivity3,
) : @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    // The click modifier comes before the padding, so the 15dp end padding is also tappable.
    Text(
      modifier = Modifier.clickableNoRipper(onClick = WithdrawActivity3OnCreate2_23_1_1_2_1(`$activity`)).padding(end = 15.dp),
      text = "提现记录",
      fontWeight = FontWeight.Medium,
      fontSize = 14.sp,
      color = Color(0xFF242424),
    )
  }
}

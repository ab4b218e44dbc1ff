/*
 * Holds three prebuilt composable lambdas for a pay-password form. Each draws one fixed Text
 * prompt in grey (0xFFCCCCCC), 14sp and medium weight, and they differ only in wording. Each
 * lambda is built once through composableLambdaInstance and cast to the (Composer, Int) -> Unit
 * shape that callers invoke.
 */
package com.talvono.cp.ui.paypassword

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsSetPayPasswordActivityKt {

  /**
   * Prompt asking for the old payment password.
   */
  internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1024490378, false, @Composable {
    Text(
      text = "请输入旧支付密码",
      fontSize = 14.sp,
      color = Color(0xFFCCCCCC),
      fontWeight = FontWeight.Medium
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * Prompt for the new password, stating it must be six digits.
   */
  internal var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1644199247, false, @Composable {
    Text(
      text = "请输入6位数字支付密码",
      fontSize = 14.sp,
      color = Color(0xFFCCCCCC),
      fontWeight = FontWeight.Medium
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * Prompt asking the user to enter the new payment password again.
   */
  internal var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1852756710, false, @Composable {
    Text(
      text = "请再次输入新支付密码",
      fontSize = 14.sp,
      color = Color(0xFFCCCCCC),
      fontWeight = FontWeight.Medium
    )
  }) as Function2<Composer, Int, Unit>
}

/*
 * Holds eight shared composable slots, each drawing one fixed Chinese input prompt in 15sp text.
 * The prompts ask for a real name, a name, an account, a wallet or USDT wallet address, or a bank
 * card number. Each lambda is a @JvmField val on an object, so it is built once, and callers pass
 * the same instance on every recomposition.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object InputAlipayCountDialogLambdas {
    @JvmField
    val lambda1: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入真实姓名",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda2: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入账号",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda3: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入USDT虚拟货币的钱包地址",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda4: @Composable () -> Unit =
        @Composable {
            // Draws the same real-name prompt as lambda1, but is a separate lambda object.
            Text(
                text = "请输入真实姓名",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda5: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入钱包地址",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda6: @Composable () -> Unit =
        @Composable {
            // Repeats lambda5's wallet-address prompt word for word.
            Text(
                text = "请输入钱包地址",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda7: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入姓名",
                fontSize = 15.sp,
            )
        }

    @JvmField
    val lambda8: @Composable () -> Unit =
        @Composable {
            Text(
                text = "请输入银行卡号",
                fontSize = 15.sp,
            )
        }
}

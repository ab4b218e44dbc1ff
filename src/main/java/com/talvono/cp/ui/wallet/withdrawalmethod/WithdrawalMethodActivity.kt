/*
 * Lets the user fill in two text fields and submit them. getZFBAccount is requested before the
 * first frame. Each field shows only what the view model's input1 or input2 holds, and each edit
 * goes back through SetInput1 or SetInput2. Submitting runs AddAccount, and its outcome arrives as
 * a number on result, which a LaunchedEffect passes to handleAddAccountResult.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelLazy
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar

/**
 * Binds the Alipay account (real name and account) that withdrawals are paid to.
 */
class WithdrawalMethodActivity : AppCompatActivity() {

    /**
     * Built on the first read of viewModel, which is the getZFBAccount call in onCreate;
     * ViewModelLazy then caches it for every later read.
     */
    val viewModel: WithdrawalMethodViewModel by ViewModelLazy(
        WithdrawalMethodViewModel::class,
        ViewModelStoreProducer(this),
        DefaultFactoryProducer(this),
        CreationExtrasProducer(null, this)
    )

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WithdrawalMethodActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on every onCreate, so a recreated activity requests the account again even though
        // the view model may survive.
        viewModel.getZFBAccount()
        setContent {
            val input1 = viewModel.input1.observeAsState("")
            val input2 = viewModel.input2.observeAsState("")
            // -1L is the value before anything is posted. handleAddAccountResult also sees it,
            // because a LaunchedEffect runs on its first composition.
            val result = viewModel.result.observeAsState(-1L)
            // Keyed on the value, so the handler reruns only when the number changes; posting the
            // same number twice in a row does not rerun it.
            LaunchedEffect(result.value) {
                handleAddAccountResult(this@WithdrawalMethodActivity, result)
            }
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF7F7F7))
                    .statusBarsPadding()
            ) {
                TitleBar(
                    title = "支付宝账号",
                    leftClick = FinishActivity(this@WithdrawalMethodActivity),
                    rightContent = `ComposableSingletons$WithdrawalMethodActivityKt`.lambda_1
                )
                // Both fields share one layout. Each Triple holds the current text, the setter
                // that receives edits and the placeholder, in that order.
                listOf(
                    Triple(input1.value, SetInput1(this@WithdrawalMethodActivity), `ComposableSingletons$WithdrawalMethodActivityKt`.lambda_2),
                    Triple(input2.value, SetInput2(this@WithdrawalMethodActivity), `ComposableSingletons$WithdrawalMethodActivityKt`.lambda_3),
                ).forEach { (value, onValueChange, hint) ->
                    MyTextFiled(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .padding(start = 15.dp, end = 15.dp, top = 12.dp)
                            .fillMaxWidth()
                            .height(50.dp)
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .padding(horizontal = 12.dp),
                        textStyle = androidx.compose.ui.text.TextStyle(color = Color(0xFF191B2B), fontSize = 15.sp),
                        placeholder = hint,
                        trailingIcon = {
                            if (value.isNotEmpty()) {
                                // The clear icon shows only while the field has text, and it
                                // clears through the same setter that typing uses.
                                Box(Modifier.clickableNoRipper { onValueChange("") }) {
                                    `ComposableSingletons$WithdrawalMethodActivityKt`.lambda_4()
                                }
                            }
                        },
                        singleLine = true
                    )
                }
                // The button is a Text. clickable comes first, so the tap area includes the
                // 15dp/40dp margins. The 48dp pill is drawn inside them, and the 12dp top padding
                // after the background pushes the label down within the pill.
                Text(
                    text = "确定",
                    modifier = Modifier
                        .clickableNoRipper(onClick = AddAccount(this@WithdrawalMethodActivity))
                        .padding(15.dp, 40.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(Color(0xFFFF336D), RoundedCornerShape(24.dp))
                        .padding(top = 12.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        }
    }
}

/*
 * Turns a custom IM message into an account-ban record and shows it as a Compose card. `decode`
 * takes the custom element's bytes and tries `decryptCustomData` on their UTF-8 text. It then
 * parses the result with Gson and keeps only the response's `data` in `mValue`. `getItemView` and
 * `data` only read `mValue`, so they show nothing useful until `decode` has run.
 */
package com.talvono.cp.im.custom.userdisable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.widget.SpacerHeight
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 作用：账号禁用消息
 */
class UserDisableMessageContent : BaseMessageBean(), IChat {
    /**
     * Parsed payload shared by the view and the `data` getter; it stays null when no message has
     * been decoded or the response carried no data.
     */
    private var mValue: CustomImUserDisableResult? = null

    override fun conversationDigest(): String {
        // The digest is fixed and does not depend on the decoded payload.
        return "[账号禁用消息]"
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val rawData: ByteArray? = v2TIMMessage.customElem?.data
        val jsonStr: String? = rawData?.toString(Charsets.UTF_8)
        // A null `jsonStr` (no custom element or no data) reaches `decryptCustomData` as null, so
        // whatever it returns for null decides the path below.
        val decryptRaw: String? = decryptCustomData(jsonStr)
        // Fall back to the undecrypted payload (empty when there is none)
        val realJson = decryptRaw ?: (rawData ?: ByteArray(0)).toString(Charsets.UTF_8)
        // The anonymous `TypeToken` subclass keeps the generic argument, so Gson builds a
        // `CustomImUserDisableResult` for `data` instead of a generic map.
        val type = object : TypeToken<CustomResponse<CustomImUserDisableResult>>() {}.type
        // Gson returns null for empty input, which the safe call below handles; malformed JSON
        // throws and propagates out of `decode`.
        val response = Gson().fromJson<CustomResponse<CustomImUserDisableResult>>(realJson, type)
        // A null response or missing `data` leaves `mValue` null, and the card then renders
        // without rows.
        mValue = response?.data
    }

    override fun getItemView(chatBg: String?): (@Composable () -> Unit) {
        // The lambda reads `mValue` each time it composes, not when `getItemView` is called.
        return {
            // Modifier order matters: the first 20dp padding is a margin outside the white rounded
            // background, and the 12dp bottom padding is inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 20.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Only the type "Account" renders content; any other or null type leaves an empty
                // white card holding just the bottom padding.
                if (mValue?.type == "Account") {
                    SpacerHeight(16.dp)

                    Text(
                        text = "你的账号已被封禁",
                        modifier = Modifier.padding(start = 16.dp),
                        fontSize = 18.sp,
                        color = Color.Black,
                    )

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The fixed 86dp label width lines up the value column across all three
                        // rows.
                        Text(
                            text = "封禁时间：",
                            modifier = Modifier.width(86.dp),
                            fontSize = 16.sp,
                            color = Color(0xFFB1B1B1)
                        )
                        // `toString()` on a null receiver gives the text "null", so a missing
                        // payload or field shows that word here and in the two value texts below.
                        Text(
                            text = mValue?.startTime.toString(),
                            fontSize = 16.sp,
                            color = Color.Black
                        )
                    }

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = "解封时间：",
                            modifier = Modifier.width(86.dp),
                            fontSize = 16.sp,
                            color = Color(0xFFB1B1B1)
                        )
                        Text(
                            text = mValue?.endTime.toString(),
                            fontSize = 16.sp,
                            color = Color.Black
                        )
                    }

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = "封禁原因：",
                            modifier = Modifier.width(86.dp),
                            fontSize = 16.sp,
                            color = Color(0xFFB1B1B1)
                        )
                        Text(
                            text = mValue?.reason.toString(),
                            fontSize = 16.sp,
                            color = Color.Black
                        )
                    }
                }
            }
        }
    }

    companion object{
        const val BUSINESS_ID = "Im:User:Disable"
    }

    /**
     * Read-only access to the decoded payload; null under the same conditions as `mValue`.
     */
    val data: CustomImUserDisableResult?
        get() {
            return mValue
        }
}

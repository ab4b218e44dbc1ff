/*
 * Turns a custom IM message whose payload is a JSON card into a `CustomImCardResult` and draws it
 * as a white, rounded Compose card. `decode` must run first. It fills `mValue`, which both
 * `conversationDigest` and the composable from `getItemView` read. The payload is the result of
 * `decryptCustomData`, or the raw bytes read as UTF-8 when that is null. Gson then parses it as a
 * `CustomResponse` wrapper and keeps only its `data`. Tapping the card opens
 * `RedPacketDetailActivity`, but only when the card carries a `flowerId`.
 */
package com.talvono.cp.im.custom.imcard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.custom.imuserredpacket.CustomUserFlowerExpireNoticeResult
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Chat message bean for cards tagged with `BUSINESS_ID`; it holds one decoded card, replaced on
 * every `decode`.
 */
class ImCardMessageContent : BaseMessageBean(), IChat {

    companion object {
        const val BUSINESS_ID = "IM:Card"
    }

    /**
     * Null until `decode` runs, or when the payload has no `data`; every reader below uses safe
     * calls, so a null card renders blank texts instead of failing.
     */
    private var mValue: CustomImCardResult? = null

    val data: CustomImCardResult?
        get() = mValue

    override fun decode(v2TIMMessage: V2TIMMessage) {
        val elem = v2TIMMessage.customElem?.data
        val json = elem?.toString(Charsets.UTF_8)
        // When `decryptCustomData` returns null, the bytes are used as plain UTF-8 text. A message
        // without a custom element falls back to an empty byte array.
        val customData = decryptCustomData(json) ?: String(elem ?: ByteArray(0), Charsets.UTF_8)
        // The anonymous `TypeToken` subclass keeps the generic argument at runtime, so Gson builds
        // `data` as a `CustomImCardResult` rather than a generic map.
        val response = Gson().fromJson<CustomResponse<CustomImCardResult>>(
            customData,
            object : TypeToken<CustomResponse<CustomImCardResult>>() {}.type
        )
        // Overwrites any earlier card, even with null, so a failed parse clears the previous
        // value.
        mValue = response?.data
    }

    override fun conversationDigest(): String {
        // Uses the card title as the conversation list preview, or an empty string if there is no
        // card or no title.
        return mValue?.title ?: ""
    }

    /**
     * The lambda reads `mValue` each time it composes. Because `mValue` is a plain field and not
     * Compose state, a later `decode` only shows after something else triggers recomposition.
     */
    override fun getItemView(chatBg: String?): @Composable (() -> Unit) {
        return {
            val context = LocalContext.current
            // `padding` comes before `background`, so the white rounded area is inset 20dp from
            // each side of the item rather than filling it.
            Column(
                modifier = Modifier
                    .clickableNoRipper {
                        // Without a `flowerId` the tap does nothing. The third argument is false
                        // only when the card's `type` equals the flower-expire notice id.
                        mValue?.attr?.flowerId?.let {
                            RedPacketDetailActivity.launch(
                                context,
                                it.toString(),
                                mValue?.type != CustomUserFlowerExpireNoticeResult.BUSINESS_ID,
                            )
                        }
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp)
                    .background(Color.White, RoundedCornerShape(10.dp)),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // With a non-empty icon, the header shows icon and `head`, then a divider, then
                // the title. Otherwise only the title shows, after a 16dp top spacer.
                if (mValue?.icon.isNullOrEmpty().not()) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AsyncImage(
                            model = mValue?.icon,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            contentScale = ContentScale.Crop
                        )
                        SpacerWidth(width = 8.dp)
                        Text(
                            text = mValue?.head ?: "",
                            color = Color.Black,
                            fontSize = 16.sp
                        )
                    }
                    // The Column's 12dp `spacedBy` also applies around spacers. Each spacer here
                    // therefore adds 12 + 12 + 12 = 36dp between the header row and the divider.
                    SpacerHeight(height = 12.dp)
                    HorizontalDivider(
                        color = Color(0xFFEDEDED),
                        thickness = 0.5.dp
                    )
                    SpacerHeight(height = 12.dp)
                    Text(
                        text = mValue?.title ?: "",
                        modifier = Modifier.padding(start = 16.dp),
                        color = Color.Black,
                        fontSize = 18.sp
                    )
                } else {
                    SpacerHeight(height = 16.dp)
                    Text(
                        text = mValue?.title ?: "",
                        modifier = Modifier.padding(start = 16.dp),
                        color = Color.Black,
                        fontSize = 18.sp
                    )
                }

                // A non-empty `money` switches to a centered layout: the tip, then "¥" at 22sp
                // beside the amount at 40sp. Without money, the tip is left-aligned with the
                // title.
                if (mValue?.money.isNullOrEmpty().not()) {
                    Text(
                        text = mValue?.tip ?: "",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                top = 16.dp
                            ),
                        color = Color(0xFFB1B1B1),
                        fontSize = 16.sp
                    )
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                            .padding(top = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "¥",
                            color = Color.Black,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = mValue?.money ?: "",
                            color = Color.Black,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    Text(
                        text = mValue?.tip ?: "",
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp
                        ),
                        color = Color(0xFFB1B1B1),
                        fontSize = 16.sp
                    )
                }
                // One row per `content` entry, in list order. The fixed 86dp key column keeps the
                // values lined up, and a null key or value shows as blank.
                mValue?.content?.forEach {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = it.k ?: "",
                            modifier = Modifier.width(86.dp),
                            color = Color(0xFFB1B1B1),
                            fontSize = 16.sp
                        )
                        Text(
                            text = it.v ?: "",
                            color = Color.Black,
                            fontSize = 16.sp
                        )
                    }
                }
                // The footer block appears only for a non-empty `footer`: a divider inset 16dp,
                // then the footer text with an arrow.
                if (mValue?.footer.isNullOrEmpty().not()) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.5.dp,
                        color = Color(0xFFEDEDED)
                    )
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = mValue?.footer ?: "",
                            color = Color.Black,
                            fontSize = 16.sp
                        )
                        // The weighted `Spacer` takes the remaining width, pushing the arrow icon
                        // to the end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(id = R.mipmap.icon_right_arrow),
                            contentDescription = null
                        )
                    }
                }
                // Together with the 12dp spacing before it, this leaves 18dp below the last
                // visible element.
                SpacerHeight(height = 6.dp)
            }
        }
    }
}

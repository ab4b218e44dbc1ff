/*
 * Turns a custom IM message into a notice card. decode reads the custom element bytes and prefers
 * the output of decryptCustomData, falling back to the raw bytes read as UTF-8. It then parses a
 * CustomResponse wrapper with Gson and keeps only its data in mValue. getItemView builds a Compose
 * card from that value, and tapping it opens CustomImNoticeDetailActivity with the notice id.
 * mValue is a plain property rather than Compose state, so the card shows whatever decode stored
 * before composition.
 */
package com.talvono.cp.im.custom.imnotice

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.IChat
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.widget.SpacerHeight
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * des: 公告通知
 */
class NoticeMessageContent: BaseMessageBean(), IChat{

    /**
     * Stays null until decode runs, or when parsing yields null; every read in the card uses safe
     * calls, so a null value gives empty texts and no image.
     */
    var mValue: CustomImNoticeResult? = null

    fun getData() = mValue

    companion object{

        const val BUSINESS_ID = "IM:Notice"
    }

    /**
     * Returns the same summary text whatever the notice contains.
     */
    override fun conversationDigest(): String {

        return "你有新的通知"
    }

    override fun decode(v2TIMMessage: V2TIMMessage) {
        // Null-safe chain: a message without a custom element passes null to decryptCustomData.
        val customDecryData = decryptCustomData(v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8))
        // If decryption returns null, the raw payload is read as UTF-8 JSON; a missing custom
        // element gives an empty string.
        val json = customDecryData ?: String(v2TIMMessage.customElem?.data ?: ByteArray(0), Charsets.UTF_8)
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // CustomImNoticeResult inside the wrapper; only the wrapper's data survives.
        mValue = Gson().fromJson<CustomResponse<CustomImNoticeResult>>(
            json,
            object : TypeToken<CustomResponse<CustomImNoticeResult>>() {}.type
        )?.data
    }

    /**
     * The clickable comes before the paddings, so the tap area includes the 20dp/8dp outer margin.
     * The first padding sits outside the white rounded background, and the 16dp padding sits
     * inside it.
     */
    override fun getItemView(chatBg: String?): @Composable () -> Unit = {

        val context = LocalContext.current

        Column(
            modifier = Modifier
                .clickableNoRipper {
                    // The id is converted to text; if mValue or its id is null, launch receives
                    // null.
                    CustomImNoticeDetailActivity.launch(context, mValue?.id?.toString())
                }
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            SpacerHeight(height = 16.dp)

            Text(
                text = mValue?.title?:"",
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            )

            SpacerHeight(height = 16.dp)

            Text(
                text = mValue?.explain?:"",
                style = TextStyle(
                    color = Color(0xFFB1B1B1),
                    fontSize = 16.sp,
                )
            )

            SpacerHeight(height = 12.dp)

            // The image and its trailing spacer are added only for a non-empty img, which makes
            // the card 202dp taller.
            if(mValue!=null && mValue?.img?.isNotEmpty() == true){
                // Crop fills the full width at a fixed 190dp height, trimming overflow; only the
                // top corners are rounded.
                AsyncImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)),
                    model = mValue?.img,
                    contentDescription = "",
                    contentScale = ContentScale.Crop
                )

                SpacerHeight(height = 12.dp)
            }

            HorizontalDivider(color = Color(0xFFEDEDED))

            SpacerHeight(height = 12.dp)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = "查看详情", color = Color(0xFF333333), fontSize = 14.sp)

                // The weighted spacer takes the leftover width, pushing the arrow to the row's
                // right edge.
                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(id = R.mipmap.icon_right_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }

            SpacerHeight(height = 16.dp)
        }

    }
}

/*
 * Maps string style ids to fixed resources for chat bubbles, red packets and user avatar frames.
 * The singleton's initializer builds all three tables once, and nothing writes to them afterwards,
 * so every call only reads. Ids must match exactly as strings, so "01" or " 1" will not find the
 * entry for "1". Bubble and avatar frame lookups return null when an id is missing, while red
 * packet lookups fall back to style "0". Bubble lookups return the shared base type, so callers
 * check the concrete subclass to reach either the solid color or the drawable, padding and minimum
 * height.
 */
package com.talvono.cp.util.bubble

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.R

/**
 * As a Kotlin object, its init block runs once, on the first access to any member. The first
 * lookup of any kind therefore pays for building all three tables.
 */
object BubbleUtils {

    /**
     * Keyed by bubble style id. The value type is the shared base class so one map can hold both
     * BubbleDrawableConfig and BubbleColorConfig entries.
     */
    private val bubbleMap: Map<String, BubbleConfig>
    /**
     * Each value is a list, although every entry here holds exactly one RedPacketConfig.
     * getRedPacketConfig hands back the whole list.
     */
    private val redPacketMap: Map<String, List<RedPacketConfig>>
    /**
     * Values are Android resource ids of avatar frame images, not loaded images.
     */
    private val userAvatarFrameMap: Map<String, Int>

    /**
     * The three vals have no initializers, so Kotlin requires each one to be assigned exactly once
     * in this block before any lookup can use it.
     */
    init {
        // Keys cover "1" through "19" and are written out of numeric order, which does not affect
        // lookups. Entries "8" and "9" are BubbleColorConfig, and every other entry is a
        // BubbleDrawableConfig. With mapOf, a repeated key silently keeps only the last pair, so a
        // new style needs an unused key. For example, "1" yields bg_chat_bubble_1 with 12dp start,
        // 20dp top, 24dp end and 12dp bottom padding, plus a 55dp minimum height.
        bubbleMap = mapOf(
            "1" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_1,
                Color(0XFF242424),
                true,
                PaddingValues(
                    start = 12.dp,
                    top = 20.dp,
                    end = 24.dp,
                    bottom = 12.dp,
                ),
                55.dp
            ),
            "2" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_2,
                Color(0XFF242424),
                true,
                PaddingValues(
                    start = 12.dp,
                    top = 5.dp,
                    end = 12.dp,
                    bottom = 12.dp,
                ),
                49.dp
            ),
            "3" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_3,
                Color(0XFF242424),
                true,
                PaddingValues(
                    start = 12.dp,
                    top = 18.dp,
                    end = 24.dp,
                    bottom = 12.dp,
                ),
                68.dp
            ),
            "4" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_4,
                Color.White,
                false,
                PaddingValues(
                    start = 12.dp,
                    top = 12.dp,
                    end = 24.dp,
                    bottom = 12.dp,
                ),
                64.dp
            ),
            "5" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_5,
                Color(0XFF242424),
                true,
                PaddingValues(
                    start = 12.dp,
                    top = 5.dp,
                    end = 12.dp,
                    bottom = 5.dp,
                ),
                42.dp
            ),
            "6" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_6,
                Color.White,
                false,
                PaddingValues(
                    start = 24.dp,
                    top = 20.dp,
                    end = 12.dp,
                    bottom = 5.dp,
                ),
                58.dp
            ),
            "7" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_7,
                Color.White,
                false,
                PaddingValues(
                    start = 24.dp,
                    top = 20.dp,
                    end = 12.dp,
                    bottom = 5.dp,
                ),
                55.dp
            ),
            "8" to BubbleColorConfig(
                Color(0XFFFA8C15),
                Color.White,
                false,
            ),
            "9" to BubbleColorConfig(
                Color(0XFF9BD013),
                Color.White,
                false
            ),
            "11" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_11,
                Color.White,
                false,
                PaddingValues(
                    start = 12.dp,
                    top = 20.dp,
                    end = 12.dp,
                    bottom = 5.dp,
                ),
                55.dp
            ),
            "10" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_10,
                Color(0XFFFD336C),
                true,
                PaddingValues(
                    start = 20.dp,
                    top = 20.dp,
                    end = 8.dp,
                    bottom = 5.dp,
                ),
                55.dp
            ),
            "12" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_12,
                Color.White,
                false,
                PaddingValues(
                    start = 20.dp,
                    top = 5.dp,
                    end = 8.dp,
                    bottom = 12.dp,
                ),
                55.dp
            ),
            "13" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_13,
                Color(0XFF242424),
                true,
                PaddingValues(
                    start = 20.dp,
                    top = 20.dp,
                    end = 8.dp,
                    bottom = 5.dp,
                ),
                55.dp
            ),
            "15" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_15,
                Color.White,
                false,
                PaddingValues(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 12.dp,
                ),
                55.dp
            ),
            "17" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_17,
                Color.White,
                false,
                PaddingValues(
                    start = 20.dp,
                    top = 20.dp,
                    end = 8.dp,
                    bottom = 20.dp,
                ),
                55.dp
            ),
            "16" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_16,
                Color.White,
                false,
                PaddingValues(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 12.dp,
                ),
                55.dp
            ),
            "14" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_14,
                Color(0XFF242424),
                false,
                PaddingValues(
                    start = 24.dp,
                    top = 24.dp,
                    end = 8.dp,
                    bottom = 8.dp,
                ),
                55.dp
            ),
            "18" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_18,
                Color.White,
                false,
                PaddingValues(
                    start = 24.dp,
                    top = 20.dp,
                    end = 12.dp,
                    bottom = 5.dp,
                ),
                57.dp
            ),
            "19" to BubbleDrawableConfig(
                R.drawable.bg_chat_bubble_19,
                Color.White,
                false,
                PaddingValues(
                    start = 24.dp,
                    top = 12.dp,
                    end = 8.dp,
                    bottom = 12.dp,
                ),
                46.dp
            ),
        )

        // Key "0" must stay, because getRedPacketConfig falls back to it with a non-null
        // assertion; the assertion runs only on a miss, so losing "0" would surface as a
        // NullPointerException at the first unknown id, not when the object initializes. Entry "0"
        // passes five arguments and the rest six, so the RedPacketConfig constructor accepts both
        // forms. Ids "1" to "4" pass 50 with icon_dialog_open_red_packet1, ids "5" to "10" pass 25
        // with icon_dialog_open_red_packet3. Entry "0" takes its second id from R.drawable rather
        // than R.mipmap; both are plain Int resource ids.
        redPacketMap = mapOf(
            "0" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_0_1,
                R.drawable.bg_red_packet_0_1,
                R.mipmap.image_red_packet_cover_0,
                R.mipmap.bg_red_packet_detail_top_0_1,
                R.mipmap.icon_dialog_open_red_packet1
            )),
            "1" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_1,
                R.mipmap.bg_red_packet_cover_1,
                R.mipmap.image_red_packet_cover_1,
                R.mipmap.bg_red_packet_detail_top_1,
                R.mipmap.icon_dialog_open_red_packet1,
                50
            )),
            "2" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_2,
                R.mipmap.bg_red_packet_cover_2,
                R.mipmap.image_red_packet_cover_2,
                R.mipmap.bg_red_packet_detail_top_2,
                R.mipmap.icon_dialog_open_red_packet1,
                50
            )),
            "3" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_3,
                R.mipmap.bg_red_packet_cover_3,
                R.mipmap.image_red_packet_cover_3,
                R.mipmap.bg_red_packet_detail_top_3,
                R.mipmap.icon_dialog_open_red_packet1,
                50
            )),
            "4" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_4,
                R.mipmap.bg_red_packet_cover_4,
                R.mipmap.image_red_packet_cover_4,
                R.mipmap.bg_red_packet_detail_top_4,
                R.mipmap.icon_dialog_open_red_packet1,
                50
            )),
            "5" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_5,
                R.mipmap.bg_red_packet_cover_5,
                R.mipmap.image_red_packet_cover_5,
                R.mipmap.bg_red_packet_detail_top_5,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
            "6" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_6,
                R.mipmap.bg_red_packet_cover_6,
                R.mipmap.image_red_packet_cover_6,
                R.mipmap.bg_red_packet_detail_top_6,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
            "7" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_7,
                R.mipmap.bg_red_packet_cover_7,
                R.mipmap.image_red_packet_cover_7,
                R.mipmap.bg_red_packet_detail_top_7,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
            "8" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_8,
                R.mipmap.bg_red_packet_cover_8,
                R.mipmap.image_red_packet_cover_8,
                R.mipmap.bg_red_packet_detail_top_8,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
            "9" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_9,
                R.mipmap.bg_red_packet_cover_9,
                R.mipmap.image_red_packet_cover_9,
                R.mipmap.bg_red_packet_detail_top_9,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
            "10" to listOf(RedPacketConfig(
                R.mipmap.bg_red_packet_dialog_10,
                R.mipmap.bg_red_packet_cover_10,
                R.mipmap.image_red_packet_cover_10,
                R.mipmap.bg_red_packet_detail_top_10,
                R.mipmap.icon_dialog_open_red_packet3,
                25
            )),
        )

        // Only keys "1" to "8" exist, so any other id, such as "0" or "9", gets null from
        // getUserAvatarFrame.
        userAvatarFrameMap = mapOf(
            "1" to R.mipmap.user_avatar_frame_1,
            "2" to R.mipmap.user_avatar_frame_2,
            "3" to R.mipmap.user_avatar_frame_3,
            "4" to R.mipmap.user_avatar_frame_4,
            "5" to R.mipmap.user_avatar_frame_5,
            "6" to R.mipmap.user_avatar_frame_6,
            "7" to R.mipmap.user_avatar_frame_7,
            "8" to R.mipmap.user_avatar_frame_8,
        )
    }

    /**
     * A null id returns null straight away without touching the map. Otherwise the bound reference
     * userAvatarFrameMap::get does the lookup, so both null and unknown ids yield null. For
     * example, "3" gives user_avatar_frame_3 and "12" gives null.
     */
    fun getUserAvatarFrame(id: String?) = id?.let(userAvatarFrameMap::get)

    /**
     * An unknown id returns null with no fallback, unlike getRedPacketConfig. Callers must handle
     * the null and then check whether the result is a BubbleColorConfig or a BubbleDrawableConfig
     * before reading subclass fields. For example, "8" yields a BubbleColorConfig, "1" a
     * BubbleDrawableConfig and "20" null.
     */
    fun getBubble(id: String) = bubbleMap[id]

    // Unknown ids fall back to the default red packet style "0".
    fun getRedPacketConfig(id: String) = redPacketMap[id] ?: redPacketMap["0"]!!

}

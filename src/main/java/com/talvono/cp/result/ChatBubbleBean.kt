/*
 * Carries one chat bubble's data and lets Android pass it inside a Parcel, written by
 * writeToParcel and rebuilt by the CREATOR companion.
 */
package com.talvono.cp.result

import android.os.Parcel
import android.os.Parcelable

data class ChatBubbleBean(
    val id: String, // 气泡ID
    val img: String, // 聊天气泡图
    val name: String, // 气泡名称
    val useNum: String, // 使用次数
    val vip: Int, // 是否专属VIP气泡
    val times: Int // 有效天数，0 为永久
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes four strings then two ints, and createFromParcel must read them in this same order or
     * the fields shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(img)
        parcel.writeString(name)
        parcel.writeString(useNum)
        parcel.writeInt(vip)
        parcel.writeInt(times)
    }

    companion object CREATOR : Parcelable.Creator<ChatBubbleBean> {
        override fun createFromParcel(parcel: Parcel): ChatBubbleBean {
            // Each !! throws if the parcel holds a null string where a field is expected.
            return ChatBubbleBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChatBubbleBean?> = arrayOfNulls(size)
    }
}

/*
 * Carries a group red-packet send result that Gson fills from JSON and that Android can pass
 * between components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor reads them back in that same order, so the two must always change
 * together. Each nullable Int is preceded by a 0/1 presence flag. Nullable strings and string
 * lists rely on Parcel's own null handling. createTime, expireTime and status are non-null, so
 * they are written without a flag.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CustomImGrpSendResult(
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("createTime")
    val createTime: Long,
    @SerializedName("expireTime")
    val expireTime: Long,
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("remark")
    val remark: String?,
    val effect: String?,
    @SerializedName("sendType")
    val sendType: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("appointUserId")
    val appointUserId: List<String>?,
    @SerializedName("appointUsername")
    val appointUsername: List<String>?,
    val status: Int
) : Parcelable{

    constructor(parcel: Parcel) : this(
        parcel.readInt().run {
            // A flag of 0 means amount was null and no value follows. Any other flag means the
            // next int is the amount, so reading 1 then 5 yields 5.
            if (this == 0) null else {parcel.readInt()}
        },
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run {
            if (this == 0) null else {parcel.readInt()}
        },
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readInt(),
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor exactly: the amount flag and value, two longs,
     * five strings, the sendType flag and value, two strings, two string lists, then status.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(amount)
        }
        parcel.writeLong(createTime)
        parcel.writeLong(expireTime)
        parcel.writeString(head)
        parcel.writeString(id)
        parcel.writeString(money)
        parcel.writeString(remark)
        parcel.writeString(effect)
        if (sendType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sendType)
        }
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeStringList(appointUserId)
        parcel.writeStringList(appointUsername)
        parcel.writeInt(status)
    }


    /**
     * Named CREATOR so the Android framework finds it when it rebuilds instances. createFromParcel
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CustomImGrpSendResult> {
        override fun createFromParcel(parcel: Parcel): CustomImGrpSendResult {
            return CustomImGrpSendResult(parcel)
        }

        override fun newArray(size: Int): Array<CustomImGrpSendResult?> {
            return arrayOfNulls(size)
        }
    }
}

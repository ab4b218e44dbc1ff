/*
 * Holds the payload of a friend-application notification, which Gson fills in by matching the JSON
 * field names, and lets Android pass it between components as a Parcelable. The Parcel constructor
 * and writeToParcel must read and write in the same order: first a presence flag and an optional
 * int for applyId, then the five strings in declaration order. CREATOR rebuilds each instance
 * through that constructor.
 */
package com.talvono.cp.im.custom.friendntf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CustomMsgFriendNtfResult(
    @SerializedName("applyId")
    val applyId: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("operation")
    val operation: String?,
    @SerializedName("sourceUserId")
    val sourceUserId: String?,
    @SerializedName("sourceUsername")
    val sourceUsername: String?,
    @SerializedName("targetUserId")
    val targetUserId: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * misaligns every later field.
     */
    constructor(parcel: Parcel) : this(
        // applyId is preceded by a presence flag: 0 means null
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no nullable int, so null is written as flag 0, and a value as flag 1 then the
        // int; for example, applyId 42 writes 1 and then 42.
        if (applyId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(applyId)
        }
        // writeString accepts null, so the nullable strings need no presence flag.
        parcel.writeString(message)
        parcel.writeString(operation)
        parcel.writeString(sourceUserId)
        parcel.writeString(sourceUsername)
        parcel.writeString(targetUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomMsgFriendNtfResult> {
            override fun createFromParcel(parcel: Parcel): CustomMsgFriendNtfResult {
                return CustomMsgFriendNtfResult(parcel)
            }

            // Parcelable arrays start with every slot null until they are filled.
            override fun newArray(size: Int): Array<CustomMsgFriendNtfResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes an invited user's profile and status, read from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel flattens the fields in constructor order, and
 * CREATOR.createFromParcel rebuilds them in that same order, so the two must be edited together.
 * Strings go through writeString and readString, which accept null, while nullable Int and Boolean
 * fields each get a leading presence int.
 */
package com.talvono.cp.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Invite(
    @SerializedName("banned")
    val banned: Boolean?,
    @SerializedName("bannedEndTime")
    val bannedEndTime: String?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("inviteUserId")
    val inviteUserId: Int?,
    @SerializedName("lastMsgTime")
    val lastMsgTime: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("offlineTime")
    val offlineTime: String?,
    @SerializedName("rank")
    val rank: Int?,
    @SerializedName("source")
    val source: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (banned == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean is stored as an int, so banned = true writes 1 then 1 and banned = null
            // writes only 0; the reader maps any nonzero value back to true.
            dest.writeInt(if (banned) 1 else 0)
        }
        dest.writeString(bannedEndTime)
        dest.writeString(head)
        if (inviteUserId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(inviteUserId)
        }
        dest.writeString(lastMsgTime)
        dest.writeString(no)
        dest.writeString(offlineTime)
        if (rank == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rank)
        }
        if (source == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(source)
        }
        dest.writeString(userId)
        dest.writeString(username)
        if (vip == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vip)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<Invite> {
        // Nullable values are preceded by a presence flag (0 = null)
        override fun createFromParcel(parcel: Parcel): Invite {
            // Arguments are evaluated left to right, so each read takes the next written value,
            // and in every if-expression the flag is read before its value.
            return Invite(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Invite?> {
            return arrayOfNulls(size)
        }
    }
}

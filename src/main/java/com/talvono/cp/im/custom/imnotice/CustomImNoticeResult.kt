/*
 * Carries one notice record between Gson-parsed JSON and Android Parcels. Gson fills the fields by
 * their serialized names. writeToParcel flattens the record into a fixed field order, and
 * CREATOR.createFromParcel rebuilds it by reading that same sequence. Nullable ints and the map
 * are preceded by a presence flag.
 */
package com.talvono.cp.im.custom.imnotice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CustomImNoticeResult(
    @SerializedName("explain")
    val explain: String?,

    @SerializedName("extra")
    val extra: Map<String, String>?,

    @SerializedName("id")
    val id: Int?,

    @SerializedName("img")
    val img: String?,

    @SerializedName("releaseTime")
    val releaseTime: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("type")
    val type: Int?,

    val content: String?,
) : Parcelable {
    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field Android looks
     * up when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<CustomImNoticeResult> {
        // Map entries are read as written, without rejecting null keys or values
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CustomImNoticeResult {
            // Arguments are read in exactly the order writeToParcel writes them, so any change to
            // one side shifts every later read unless the other side changes too.
            return CustomImNoticeResult(
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were parcelled.
                    LinkedHashMap<String?, String?>(size).apply {
                        for (i in 0 until size) {
                            put(parcel.readString(), parcel.readString())
                        }
                    } as Map<String, String>
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomImNoticeResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(explain)
        // A null map writes only 0, while {"a":"b"} writes 1, 1, "a", "b".
        if (extra == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(extra.size)
            extra.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        // A null id writes 0 alone, while id 5 writes 1 then 5.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(img)
        parcel.writeString(releaseTime)
        parcel.writeString(title)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(content)
    }
}

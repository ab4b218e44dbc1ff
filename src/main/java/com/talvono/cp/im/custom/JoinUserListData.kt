/*
 * Carries one joining user's profile and selection flags, and makes them Parcelable by writing the
 * fields in a fixed order that createFromParcel reads back in the same order.
 */
package com.talvono.cp.im.custom

import android.os.Parcel
import android.os.Parcelable

data class JoinUserListData(
	var head:String,
	var id:String,
	var vip:Int,
	var checked:Boolean,
	var joinId:Int,
	var username:String,
	var isSelect:Boolean
): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(head)
		parcel.writeString(id)
		parcel.writeInt(vip)
		// Booleans go into the parcel as ints, 1 for true and 0 otherwise, and any nonzero value
		// reads back as true.
		parcel.writeInt(if (checked) 1 else 0)
		parcel.writeInt(joinId)
		parcel.writeString(username)
		parcel.writeInt(if (isSelect) 1 else 0)
	}
	companion object CREATOR : Parcelable.Creator<JoinUserListData> {
		override fun createFromParcel(source: Parcel): JoinUserListData {
			// Argument order must mirror writeToParcel exactly, or values land in the wrong
			// fields.
			return JoinUserListData(
				source.readString()!!,
				source.readString()!!,
				source.readInt(),
				source.readInt() != 0,
				source.readInt(),
				source.readString()!!,
				source.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<JoinUserListData?> {
			return arrayOfNulls(size)
		}
	}
}

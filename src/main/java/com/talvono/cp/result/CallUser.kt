/*
 * Carries a user's id, username and head through Android Parcels: writeToParcel writes the three
 * strings, and the Creator exposed as CREATOR reads them back.
 */
package com.talvono.cp.result

import android.os.Parcel
import android.os.Parcelable

data class CallUser(val userId:String,val  username:String, val head:String) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId);
        out.writeString(username);
        out.writeString(head);
    }

    class Creator :Parcelable.Creator<CallUser>{
        override fun createFromParcel(parcel: Parcel): CallUser {
            // The reads must follow the write order userId, username, head; !! throws if any read
            // returns null.
            return CallUser(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CallUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallUser> = Creator()
    }
}

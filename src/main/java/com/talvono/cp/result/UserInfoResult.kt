/*
 * Holds one user's profile as a data record, with JSON key names for Gson, and lets Android move
 * it between components as a Parcel. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order as positional constructor arguments.
 * A nullable Int or Boolean is written as a presence int, 0 for null or 1 for set, followed by the
 * value only when set. Strings are written bare, while the map and the nested CircleUserBlack each
 * carry their own presence flag. Adding, removing or reordering a field means changing both
 * methods the same way, or every later value is read from the wrong slot.
 */
package com.talvono.cp.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfoResult(
    @SerializedName("age")
    val age: Int?,
    @SerializedName("authUserId")
    val authUserId: Int?,
    @SerializedName("bgImg")
    val bgImg: String?,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("bought")
    val bought: Boolean?,
    @SerializedName("circleNum")
    val circleNum: Int?,
    @SerializedName("createDay")
    val createDay: Int?,
    @SerializedName("faceAuth")
    val faceAuth: Boolean?,
    @SerializedName("friendNum")
    val friendNum: Int?,
    @SerializedName("giftNum")
    val giftNum: Int?,
    @SerializedName("hasAddress")
    val hasAddress: Boolean?,
    @SerializedName("hasPassword")
    val hasPassword: Boolean?,
    @SerializedName("hasPayPassword")
    val hasPayPassword: Boolean?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("idCard")
    val idCard: String?,
    @SerializedName("likeNum")
    val likeNum: Int?,
    @SerializedName("loginName")
    val loginName: String?,
    val email: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("onlineStatus")
    val onlineStatus: Int?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("province")
    val province: String?,
    @SerializedName("qr")
    val qr: String?,
    @SerializedName("realname")
    val realname: String?,
    @SerializedName("realnameAuth")
    val realnameAuth: Boolean?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("showCircle")
    val showCircle: Boolean?,
    @SerializedName("showSkill")
    val showSkill: Boolean?,
    @SerializedName("signature")
    var signature: String?,
    @SerializedName("spellAuth")
    val spellAuth: Boolean?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int,
    @SerializedName("vipEndTime")
    val vipEndTime: String?,
    @SerializedName("voiceTime")
    val voiceTime: Int?,
    @SerializedName("voiceUrl")
    val voiceUrl: String?,
    @SerializedName("young")
    val young: Boolean?,
    @SerializedName("zodiac")
    val zodiac: String?,
    @SerializedName("inBlack")
    val inBlack: Boolean?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("isFriend")
    val isFriend: Int?,
    val convBubbleId: String?,
    val convBgId: String?,
    val convHeadFrameId: String?,
    val convRedPacketId: String?,
    val convBgImg: String?,
    @SerializedName("noBeautiful")
    val noBeautiful: Boolean?,
    val offlineTime: String?,
    val securityQuestion: String?,
    val circleShowTime: Int,
    val addNeedVerify: Boolean,
    val allowCardAdd: Boolean,
    val allowGroupAdd: Boolean,
    val allowNoAdd: Boolean,
    val allowQrAdd: Boolean,
    val allowCallMe: Boolean,
    val screenshotNotice: Boolean,
    val msgReadNotice: Boolean,
    val subscribedAccount: Map<String, String>?,
    val circleUserBlack: CircleUserBlack?
) : Parcelable {
    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable number is a one- or two-int record: age null writes just 0, and age 25 writes
    // 1 then 25. The reader checks that first int to decide whether a second one follows, so the
    // two sides must agree field by field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (age == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(age!!)
        }
        if (authUserId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(authUserId!!)
        }
        // Strings need no presence flag, because Parcel.writeString accepts null and readString
        // gives null back.
        parcel.writeString(bgImg)
        parcel.writeString(birthday)
        if (bought == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A nullable Boolean becomes a flag plus 1 or 0, so bought=false writes 1,0,
            // bought=true writes 1,1, and null writes only 0. Nullable Boolean fields use this
            // encoding throughout.
            parcel.writeInt(if (bought!!) 1 else 0)
        }
        if (circleNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(circleNum!!)
        }
        if (createDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(createDay!!)
        }
        if (faceAuth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (faceAuth!!) 1 else 0)
        }
        if (friendNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(friendNum!!)
        }
        if (giftNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(giftNum!!)
        }
        if (hasAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasAddress!!) 1 else 0)
        }
        if (hasPassword == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasPassword!!) 1 else 0)
        }
        if (hasPayPassword == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasPayPassword!!) 1 else 0)
        }
        parcel.writeString(head)
        parcel.writeString(id)
        parcel.writeString(idCard)
        if (likeNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(likeNum!!)
        }
        parcel.writeString(loginName)
        parcel.writeString(email)
        parcel.writeString(no)
        if (onlineStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(onlineStatus!!)
        }
        parcel.writeString(phone)
        parcel.writeString(province)
        parcel.writeString(qr)
        parcel.writeString(realname)
        if (realnameAuth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (realnameAuth!!) 1 else 0)
        }
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex!!)
        }
        if (showCircle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showCircle!!) 1 else 0)
        }
        if (showSkill == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showSkill!!) 1 else 0)
        }
        parcel.writeString(signature)
        if (spellAuth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (spellAuth!!) 1 else 0)
        }
        parcel.writeString(username)
        // vip is a non-null Int, so it is written with no flag, and the reader takes the next int
        // directly for it.
        parcel.writeInt(vip)
        parcel.writeString(vipEndTime)
        if (voiceTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(voiceTime!!)
        }
        parcel.writeString(voiceUrl)
        if (young == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (young!!) 1 else 0)
        }
        parcel.writeString(zodiac)
        if (inBlack == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (inBlack!!) 1 else 0)
        }
        parcel.writeString(remark)
        if (isFriend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isFriend!!)
        }
        parcel.writeString(convBubbleId)
        parcel.writeString(convBgId)
        parcel.writeString(convHeadFrameId)
        parcel.writeString(convRedPacketId)
        parcel.writeString(convBgImg)
        if (noBeautiful == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (noBeautiful!!) 1 else 0)
        }
        parcel.writeString(offlineTime)
        parcel.writeString(securityQuestion)
        // circleShowTime and the eight Booleans after it are non-null, so they are written bare,
        // with each Boolean as 1 or 0 and no leading flag.
        parcel.writeInt(circleShowTime)
        parcel.writeInt(if (addNeedVerify) 1 else 0)
        parcel.writeInt(if (allowCardAdd) 1 else 0)
        parcel.writeInt(if (allowGroupAdd) 1 else 0)
        parcel.writeInt(if (allowNoAdd) 1 else 0)
        parcel.writeInt(if (allowQrAdd) 1 else 0)
        parcel.writeInt(if (allowCallMe) 1 else 0)
        parcel.writeInt(if (screenshotNotice) 1 else 0)
        parcel.writeInt(if (msgReadNotice) 1 else 0)
        // The map is written as a flag, then the entry count, then key and value strings in
        // iteration order. For example, {"a":"x","b":"y"} writes 1, 2, "a", "x", "b", "y", and an
        // empty map writes 1, 0 with no pairs.
        if (subscribedAccount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscribedAccount.size)
            subscribedAccount.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        // The nested object is flagged like the other nullable fields and then writes its own
        // three ints. The same flags value is passed through to it.
        if (circleUserBlack == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            circleUserBlack!!.writeToParcel(parcel, flags)
        }
    }

    // The companion object is named CREATOR, so the class exposes the static CREATOR field that
    // Android looks up when unparceling a Parcelable.
    companion object CREATOR : Parcelable.Creator<UserInfoResult> {
        /**
         * The suppression covers the cast of the rebuilt map to Map<String, String>, which cannot
         * be checked at runtime because generic types are erased.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): UserInfoResult {
            // Kotlin evaluates the arguments left to right, so each one consumes the next values
            // from the parcel. The form if (readInt() == 0) null else readInt() reads the flag,
            // then reads the value only when the flag is non-zero, matching the writer. Any
            // non-zero int read for a Boolean becomes true.
            return UserInfoResult(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                // entry count followed by key/value pairs
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    LinkedHashMap<String?, String?>(count).apply {
                        (0 until count).forEach {
                            // LinkedHashMap keeps the order in which the pairs were written, and
                            // count is passed as its initial capacity. Each put reads the key and
                            // then the value, so the two readString calls must stay in this order.
                            // A count of 0 yields an empty map rather than null.
                            put(parcel.readString(), parcel.readString())
                        }
                    }
                } as Map<String, String>,
                if (parcel.readInt() == 0) null else CircleUserBlack.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * newArray gives Parcel a correctly typed, all-null array when it reads arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<UserInfoResult?> = arrayOfNulls(size)
    }

    // Holds three non-null values, so its parcel form is always exactly three ints with no
    // presence flags. UserInfoResult adds the single flag for the nullable reference itself before
    // these ints.
    data class CircleUserBlack(
        val notSeeMe: Boolean,
        val notSeeTa: Boolean,
        val permission: Int
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the two Booleans as 1 or 0 and then permission, so (true, false, 2) becomes 1, 0,
         * 2.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (notSeeMe) 1 else 0)
            parcel.writeInt(if (notSeeTa) 1 else 0)
            parcel.writeInt(permission)
        }

        companion object CREATOR : Parcelable.Creator<CircleUserBlack> {
            /**
             * Reads the three ints in the order writeToParcel wrote them, turning any non-zero
             * value back into true. UserInfoResult.createFromParcel calls this only after it has
             * already read a non-zero presence flag.
             */
            override fun createFromParcel(parcel: Parcel): CircleUserBlack {
                return CircleUserBlack(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            /**
             * Supplies a typed all-null array so that arrays of CircleUserBlack can be unparceled.
             */
            override fun newArray(size: Int): Array<CircleUserBlack?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one group member's record, parsed from JSON through Gson's serialized names, together with
 * local selection, friendship and presence flags, and lets it pass between Android components as a
 * Parcelable. displayName consults the local friend table for the current user's remark before
 * falling back to the member's own nickname, remark and username. writeToParcel and
 * createFromParcel have to walk the fields in exactly the same order. Every nullable Int, Boolean
 * or Invite goes behind a presence flag, while strings rely on Parcel's own null handling.
 */
package com.talvono.cp.result

import android.os.Parcel
import android.os.Parcelable
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.extens.getUserInfo
import com.google.gson.annotations.SerializedName

/**
 * createFromParcel passes values positionally, so the parameter order here fixes the parcel
 * layout.
 */
data class GroupNumberResult(
    @SerializedName("banned")
    var banned:Boolean?,
    //群禁言到什么时候
    @SerializedName("bannedEndTime")
    val bannedEndTime: String?,
    @SerializedName("head")
    val head: String?,

    @SerializedName("invite")
    val invite: Invite?,

    @SerializedName("inviteUserId")
    val inviteUserId: Int?,
    //群最新的消息时间(即群会话的最新消息时间)
    @SerializedName("lastMsgTime")
    val lastMsgTime: String?,

    @SerializedName("no")
    val no: String?,
    //群最后一次离线时间
    @SerializedName("offlineTime")
    val offlineTime: String?,
    //当前用户在群中的角色
    @SerializedName("rank")
    val rank: Int?,
    //进群来源
    @SerializedName("source")
    val source: Int?,

    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    //用户群会员
    @SerializedName("vip")
    val vip : Int,

    //群成员入群时间
    @SerializedName("createTime")
    val createTime: String?,

    var isSelect: Boolean,
    var allowCallMe: Boolean,
    var remark:String?,
    var nickname:String?,
    var convHeadFrameId:String?,
    var isFriend:Boolean,
    var onlineStatus:Int,
    var sex:Int?,
    val noBeautiful: Boolean


) : Parcelable {

    /**
     * Each read runs a friend lookup keyed by this member's userId (empty string when null) and
     * the current user's id. A non-empty friend remark wins; otherwise nickname, then remark, then
     * username, then empty string. Example: friend remark empty, nickname null, remark "Bob" gives
     * "Bob".
     */
    val displayName: String get() {
        val     frDao = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
        val fr = frDao.getFriend( userId?.toString() ?: "",getUserInfo(this)?.id.toString())
        if (fr !=null){
            if (fr?.remark?.isNotEmpty()?:false){
                return fr!!.remark ?: ""
            }
        }
        if (nickname.isNullOrEmpty()==false)
        {
            return nickname ?: ""
        }
        if (remark.isNullOrEmpty()==false)
        {
            return remark ?: ""
        }
        return  username ?: ""

    }
    /**
     * Skips any friend lookup and the member's remark: nickname if non-empty, else username, else
     * empty string.
     */
    val displayGroupName: String get() {
        if (nickname.isNullOrEmpty()==false)
        {
            return nickname ?: ""
        }
        return  username ?: ""


    }
    /**
     * Nullable non-string fields write a flag first. For example, rank 3 writes 1 then 3, and a
     * null rank writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (banned ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0 after its presence flag.
            parcel.writeInt(if (banned!!) 1 else 0)
        }

        parcel.writeString(bannedEndTime)
        parcel.writeString(head)
        if (invite ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // Invite writes its fields inline, so Invite.CREATOR must read them back at this same
            // position.
            invite!!.writeToParcel(parcel,flags)
        }
        if (inviteUserId ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(inviteUserId!!)
        }
        parcel.writeString(lastMsgTime)
        parcel.writeString(no)
        parcel.writeString(offlineTime)
        if (rank ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(rank!!)
        }
        if (source ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(source!!)
        }
        parcel.writeString(userId)
        parcel.writeString(username)
        // vip and onlineStatus are non-null Ints and carry no presence flag.
        parcel.writeInt(vip)
        parcel.writeString(createTime)
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeInt(if (allowCallMe) 1 else 0)
        parcel.writeString(remark)
        parcel.writeString(nickname)
        parcel.writeString(convHeadFrameId)
        parcel.writeInt(if (isFriend) 1 else 0)
        parcel.writeInt(onlineStatus)
        if (sex ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(sex!!)
        }
        parcel.writeInt(if (noBeautiful) 1 else 0)
    }

    /**
     * Returns 0, meaning no file descriptors or other special objects are involved.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupNumberResult> {
        /**
         * Reads each value in the order writeToParcel wrote it. A field added, removed or moved in
         * one of the two methods without the other shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): GroupNumberResult {
            // Nullable values are preceded by a presence flag (0 = null)
            return GroupNumberResult(
                parcel.readInt().let { v -> if (v == 0) null else parcel.readInt()!= 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { v -> if (v == 0) null else Invite.CREATOR.createFromParcel(parcel) },
                parcel.readInt().let { v -> if (v == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { v -> if (v == 0) null else parcel.readInt() },
                parcel.readInt().let { v -> if (v == 0) null else parcel.readInt() },

                parcel.readString(),
                parcel.readString(),

                parcel.readInt(),
                parcel.readString(),

                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt().let { v -> if (v == 0) null else parcel.readInt() },
                parcel.readInt() != 0
            )
        }

        /**
         * Supplies an empty array that Parcel fills when unparcelling arrays of members.
         */
        override fun newArray(size: Int): Array<GroupNumberResult?> {
            return arrayOfNulls(size)
        }
    }


}

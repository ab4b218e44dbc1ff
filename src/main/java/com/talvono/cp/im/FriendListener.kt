package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

/**
 * Any friend change reloads the whole list through refreshFriendList; event payloads are ignored.
 */
class FriendListener : V2TIMFriendshipListener() {
    
    override fun onFriendListAdded(users: List<V2TIMFriendInfo>?) {
        refreshFriendList()
    }
    
    override fun onFriendListDeleted(userList: List<String>?) {
        refreshFriendList()
    }
    
    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo>?) {
        refreshFriendList()
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class V2TIMFriendshipManager {
    public void addFriendListener(V2TIMFriendshipListener listener) { IMClient.get().friendListeners.add(listener); }

    public void removeFriendListener(V2TIMFriendshipListener listener) { IMClient.get().friendListeners.remove(listener); }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMFriendInfoResult>>call("friends",
                IMClient.body("userIDs", userIDList), new TypeToken<List<V2TIMFriendInfoResult>>() {}.getType()), callback);
    }
}

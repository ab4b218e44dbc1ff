// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps one static instance of each manager and forwards init, login, logout, login state and user
 * lookups to the shared IMClient.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMMessageManager getMessageManager() { return MESSAGE_MANAGER; }

    public static V2TIMConversationManager getConversationManager() { return CONVERSATION_MANAGER; }

    public static V2TIMFriendshipManager getFriendshipManager() { return FRIENDSHIP_MANAGER; }

    public static V2TIMGroupManager getGroupManager() { return GROUP_MANAGER; }

    public static V2TIMSignalingManager getSignalingManager() { return SIGNALING_MANAGER; }

    /** The app's backend base URL (the stand-in server); when unset the Java system property cp.server is read. */
    public static void setServerAddress(String baseUrl) { IMClient.serverAddress = baseUrl; }

    /**
     * Context, sdkAppID and config are all ignored, and the result is always true, whereas the SDK
     * initializes with the given app ID.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        IMClient.get().connect();
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) { IMClient.get().sdkListeners.add(listener); }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        IMClient.get().async(() -> {
            if (userID == null || userID.isEmpty()) throw new IMClient.ImError(6017, "userID is empty");
            IMClient.get().login(userID, userSig);
            return null;
        }, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMClient.get().async(() -> {
            IMClient.get().logout();
            return null;
        }, callback);
    }

    public int getLoginStatus() { return IMClient.get().loginStatus; }

    public String getLoginUser() { return IMClient.get().userID; }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMUserFullInfo>>call("users",
                IMClient.body("userIDs", userIDList), new TypeToken<List<V2TIMUserFullInfo>>() {}.getType()), callback);
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Sends each conversation operation to a named server call inside IMClient.async, which hands the
 * parsed result to the callback. Fetches pass each conversation's last message to remember, and a
 * delete calls forgetConversation. Listeners are only added to or removed from a list that
 * IMClient holds.
 */
public class V2TIMConversationManager {
    public void addConversationListener(V2TIMConversationListener listener) { IMClient.get().convListeners.add(listener); }

    public void removeConversationListener(V2TIMConversationListener listener) { IMClient.get().convListeners.remove(listener); }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        IMClient c = IMClient.get();
        c.async(() -> {
            V2TIMConversation conv = c.call("conversation", IMClient.body("conversationID", conversationID), V2TIMConversation.class);
            c.remember(conv.getLastMessage());
            return conv;
        }, callback);
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        getConversationListByFilter(new V2TIMConversationListFilter(), nextSeq, count, callback);
    }

    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count,
                                            V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMClient c = IMClient.get();
        c.async(() -> {
            V2TIMConversationResult r = c.call("conversations", IMClient.body("type", filter.getConversationType(),
                    "group", filter.getConversationGroup(), "nextSeq", nextSeq, "count", count), V2TIMConversationResult.class);
            for (V2TIMConversation conv : r.getConversationList()) c.remember(conv.getLastMessage());
            return r;
        }, callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        IMClient.get().async(() -> IMClient.get().call("pin", IMClient.body("conversationID", conversationID, "pin", isPinned)), callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMClient c = IMClient.get();
        c.async(() -> {
            c.call("deleteConversation", IMClient.body("conversationID", conversationID));
            c.forgetConversation(conversationID);
            return null;
        }, callback);
    }

    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        IMClient.get().async(() -> IMClient.get().call("cleanUnread", IMClient.body("conversationID", conversationID,
                "timestamp", cleanTimestamp, "seq", cleanSequence)), callback);
    }

    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark,
                                 V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMConversationOperationResult>>call("mark",
                IMClient.body("conversationIDs", conversationIDList, "markType", markType, "enable", enableMark),
                new TypeToken<List<V2TIMConversationOperationResult>>() {}.getType()), callback);
    }

    public void createConversationGroup(String groupName, List<String> conversationIDList,
                                        V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMConversationOperationResult>>call("createGroup",
                IMClient.body("group", groupName, "conversationIDs", conversationIDList),
                new TypeToken<List<V2TIMConversationOperationResult>>() {}.getType()), callback);
    }

    public void addConversationsToGroup(String groupName, List<String> conversationIDList,
                                        V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMConversationOperationResult>>call("addToGroup",
                IMClient.body("group", groupName, "conversationIDs", conversationIDList),
                new TypeToken<List<V2TIMConversationOperationResult>>() {}.getType()), callback);
    }
}

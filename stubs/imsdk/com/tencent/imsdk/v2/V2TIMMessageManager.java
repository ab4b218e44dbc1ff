// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds each message locally with a new ID, the logged-in sender and a timestamp in seconds.
 * Every server call runs inside IMClient.async. Sending first uploads local media so that the
 * message carries URLs. Sent, stored, fetched and found messages pass through remember, while
 * delete, revoke and clear update or drop them. Local history and search read only
 * c.seenMessages().
 */
public class V2TIMMessageManager {
    private final IMClient c = IMClient.get();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { c.msgListeners.add(listener); }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { c.msgListeners.remove(listener); }

    private V2TIMMessage create(int elemType) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = IMClient.newMsgID();
        m.sender = c.userID;
        m.timestamp = System.currentTimeMillis() / 1000;
        m.elemType = elemType;
        return m;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = create(1);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    public V2TIMMessage createAtSignedGroupMessage(V2TIMMessage message, List<String> atUserList) {
        message.groupAtUserList = new ArrayList<>(atUserList);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = create(3);
        m.imageElem = new V2TIMImageElem();
        m.imageElem.path = imagePath;
        return m;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage m = create(4);
        m.soundElem = new V2TIMSoundElem();
        m.soundElem.path = soundPath;
        m.soundElem.duration = duration;
        return m;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage m = create(5);
        m.videoElem = new V2TIMVideoElem();
        m.videoElem.videoPath = videoFilePath;
        m.videoElem.videoType = type;
        m.videoElem.duration = duration;
        m.videoElem.snapshotPath = snapshotPath;
        int[] size = bounds(snapshotPath);
        m.videoElem.snapshotWidth = size[0];
        m.videoElem.snapshotHeight = size[1];
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = create(2);
        m.customElem = new V2TIMCustomElem();
        m.customElem.setData(data);
        return m;
    }

    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList,
                                           String compatibleText) {
        // compatibleText is dropped, whereas the SDK keeps it as the text shown by clients that
        // cannot display merged messages.
        V2TIMMessage m = create(10);
        m.mergerElem = new V2TIMMergerElem();
        m.mergerElem.title = title;
        m.mergerElem.abstractList = new ArrayList<>(abstractList);
        m.mergerElem.messageList = new ArrayList<>(messageList);
        for (V2TIMMessage inner : messageList) {
            if (inner.mergerElem != null) m.mergerElem.layers = Math.max(m.mergerElem.layers, inner.mergerElem.layers + 1);
        }
        return m;
    }

    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        V2TIMMessage m = c.gson.fromJson(c.gson.toJsonTree(message), V2TIMMessage.class);
        V2TIMMessage fresh = create(message.elemType);
        m.msgID = fresh.msgID;
        m.sender = fresh.sender;
        m.timestamp = fresh.timestamp;
        m.status = 1;
        m.seq = 0;
        m.receiver = null;
        m.groupID = null;
        m.read = false;
        m.peerRead = false;
        m.revokerInfo = null;
        m.groupAtUserList = null;
        return m;
    }

    private static int[] bounds(String path) {
        if (path == null) return new int[]{0, 0};
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    /** Puts the local files of a message on the server, so that the others get URLs. */
    private void upload(V2TIMMessage m) throws Exception {
        if (m.imageElem != null && m.imageElem.path != null && m.imageElem.imageList.isEmpty()) {
            String url = c.upload(m.imageElem.path);
            int[] size = bounds(m.imageElem.path);
            // All three entries, types 0 to 2, get the original file's URL, byte size and
            // dimensions, whereas the SDK's thumbnail and large images are scaled-down copies.
            for (int type = 0; type < 3; type++) {
                V2TIMImageElem.V2TIMImage i = new V2TIMImageElem.V2TIMImage();
                i.uuid = m.msgID + "_" + type;
                i.url = url;
                i.type = type;
                i.size = (int) new File(m.imageElem.path).length();
                i.width = size[0];
                i.height = size[1];
                m.imageElem.imageList.add(i);
            }
        }
        if (m.soundElem != null && m.soundElem.path != null && m.soundElem.url == null) {
            m.soundElem.url = c.upload(m.soundElem.path);
        }
        if (m.videoElem != null && m.videoElem.videoPath != null && m.videoElem.videoUrl == null) {
            m.videoElem.videoUrl = c.upload(m.videoElem.videoPath);
            if (m.videoElem.snapshotPath != null) m.videoElem.snapshotUrl = c.upload(m.videoElem.snapshotPath);
        }
    }

    /**
     * priority and offlinePushInfo are ignored here, whereas the SDK uses them for message
     * priority and offline push notifications.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        message.receiver = receiver;
        message.groupID = groupID;
        message.sender = c.userID;
        message.status = 1;
        c.async(() -> {
            try {
                upload(message);
                // Progress is reported once, as 100, after all uploads and for every message type,
                // whereas the SDK reports upload progress step by step for media.
                IMClient.main(() -> callback.onProgress(100));
                V2TIMMessage sent = c.call("send", IMClient.body("message", message, "onlineUserOnly", onlineUserOnly),
                        V2TIMMessage.class);
                message.seq = sent.seq;
                message.timestamp = sent.timestamp;
                message.nickName = sent.nickName;
                message.faceUrl = sent.faceUrl;
                message.status = 2;
                return c.remember(message);
            } catch (Exception e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                throw e;
            }
        }, callback);
        return message.msgID;
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        c.async(() -> c.<List<V2TIMReceiveMessageOptInfo>>call("getRecvOpt", IMClient.body("userIDs", userIDList),
                new TypeToken<List<V2TIMReceiveMessageOptInfo>>() {}.getType()), callback);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        c.async(() -> c.call("setRecvOpt", IMClient.body("userIDs", userIDList, "opt", opt)), callback);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        c.async(() -> c.call("setRecvOpt", IMClient.body("groupID", groupID, "opt", opt)), callback);
    }

    private void clearHistory(String conversationID, V2TIMCallback callback) {
        c.async(() -> {
            c.call("clearHistory", IMClient.body("conversationID", conversationID));
            c.forgetConversation(conversationID);
            return null;
        }, callback);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) { clearHistory("c2c_" + userID, callback); }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) { clearHistory("group_" + groupID, callback); }

    /** Kept for this user only: the peer never receives it. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        message.sender = sender;
        message.receiver = sender != null && sender.equals(c.userID) ? userID : c.userID;
        // The message is stored through a server call rather than in an on-device database as in
        // the SDK.
        c.async(() -> {
            V2TIMMessage stored = c.call("insert", IMClient.body("message", message, "userID", userID), V2TIMMessage.class);
            message.seq = stored.seq;
            message.timestamp = stored.timestamp;
            message.status = 5;
            return c.remember(message);
        }, callback);
        return message.msgID;
    }

    public void sendMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMCallback callback) {
        c.async(() -> c.call("read", IMClient.body("msgIDs", IMClient.ids(messageList))), callback);
    }

    public void getMessageReadReceipts(List<V2TIMMessage> messageList, V2TIMValueCallback<List<V2TIMMessageReceipt>> callback) {
        c.async(() -> c.<List<V2TIMMessageReceipt>>call("receipts", IMClient.body("msgIDs", IMClient.ids(messageList)),
                new TypeToken<List<V2TIMMessageReceipt>>() {}.getType()), callback);
    }

    public void getGroupMessageReadMemberList(V2TIMMessage message, int filter, long nextSeq, int count,
                                              V2TIMValueCallback<V2TIMGroupMessageReadMemberList> callback) {
        c.async(() -> c.call("readMembers", IMClient.body("msgID", message.msgID, "filter", filter, "nextSeq", nextSeq,
                "count", count), V2TIMGroupMessageReadMemberList.class), callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        c.async(() -> {
            c.call("delete", IMClient.body("msgIDs", IMClient.ids(messages)));
            for (V2TIMMessage m : messages) {
                m.status = 4;
                c.forget(m.msgID);
            }
            return null;
        }, callback);
    }

    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        c.async(() -> {
            V2TIMUserFullInfo by = c.call("revoke", IMClient.body("msgID", message.msgID), V2TIMUserFullInfo.class);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            message.revokerInfo = by;
            V2TIMMessage known = c.seen(message.msgID);
            if (known != null) {
                known.status = message.status;
                known.revokerInfo = by;
            }
            return null;
        }, callback);
    }

    private static String text(V2TIMMessage m) {
        return m.textElem != null && m.textElem.text != null ? m.textElem.text : "";
    }

    /** Searches the messages this device has received, sent or fetched. */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        c.async(() -> {
            // Covers only the in-memory messages. Keywords match case-sensitively against text
            // elements only, so other message types never match a keyword.
            List<V2TIMMessage> all = c.seenMessages();
            all.sort(Comparator.comparingLong((V2TIMMessage m) -> m.timestamp).thenComparingLong(m -> m.seq).reversed());
            Map<String, V2TIMMessageSearchResultItem> byConversation = new LinkedHashMap<>();
            for (V2TIMMessage m : all) {
                if (m.status == 4 || m.status == 6) continue;
                String conv = m.conversationID();
                if (param.getConversationID() != null && !param.getConversationID().isEmpty()
                        && !param.getConversationID().equals(conv)) continue;
                if (param.getMessageTypeList() != null && !param.getMessageTypeList().isEmpty()
                        && !param.getMessageTypeList().contains(m.elemType)) continue;
                if (param.getKeywordList() != null && !param.getKeywordList().isEmpty()) {
                    boolean hit = false;
                    for (String k : param.getKeywordList()) hit |= k != null && !k.isEmpty() && text(m).contains(k);
                    if (!hit) continue;
                }
                V2TIMMessageSearchResultItem item = byConversation.get(conv);
                if (item == null) {
                    item = new V2TIMMessageSearchResultItem();
                    item.conversationID = conv;
                    byConversation.put(conv, item);
                }
                item.messageCount++;
                item.messageList.add(m);
            }
            V2TIMMessageSearchResult r = new V2TIMMessageSearchResult();
            List<V2TIMMessageSearchResultItem> items = new ArrayList<>(byConversation.values());
            int from = param.getPageIndex() * param.getPageSize();
            if (param.getConversationID() != null && !param.getConversationID().isEmpty() && !items.isEmpty()) {
                V2TIMMessageSearchResultItem item = items.get(0);
                item.messageList = new ArrayList<>(item.messageList.subList(Math.min(from, item.messageList.size()),
                        Math.min(from + param.getPageSize(), item.messageList.size())));
                r.messageSearchResultItems = item.messageList.isEmpty() ? new ArrayList<>() : items;
            } else {
                r.messageSearchResultItems = new ArrayList<>(items.subList(Math.min(from, items.size()),
                        Math.min(from + param.getPageSize(), items.size())));
            }
            return r;
        }, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String conv = option.getGroupID() != null ? "group_" + option.getGroupID() : "c2c_" + option.getUserID();
        V2TIMMessage last = option.getLastMsg();
        // the local store answers at once, as the SDK's own database does, not behind the server calls in flight
        if (option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG) {
            List<V2TIMMessage> list = new ArrayList<>();
            for (V2TIMMessage m : c.seenMessages()) {
                if (!conv.equals(m.conversationID()) || m.status == 4) continue;
                if (last != null && m.seq >= last.seq) continue;
                list.add(m);
            }
            list.sort(Comparator.comparingLong((V2TIMMessage m) -> m.seq).reversed());
            List<V2TIMMessage> page = new ArrayList<>(list.subList(0, Math.min(option.getCount(), list.size())));
            if (callback != null) IMClient.main(() -> callback.onSuccess(page));
            return;
        }
        c.async(() -> {
            JsonObject q = IMClient.body("conversationID", conv, "count", option.getCount(),
                    "older", option.getGetType() != V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG,
                    "timeBegin", option.getGetTimeBegin());
            if (last != null) q.addProperty("lastSeq", last.seq);
            List<V2TIMMessage> list = c.call("history", q, new TypeToken<List<V2TIMMessage>>() {}.getType());
            return c.remember(list);
        }, callback);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        c.async(() -> {
            List<V2TIMMessage> found = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String id : messageIDList) {
                V2TIMMessage m = c.seen(id);
                if (m != null) found.add(m); else missing.add(id);
            }
            if (!missing.isEmpty()) {
                found.addAll(c.remember(c.<List<V2TIMMessage>>call("find", IMClient.body("msgIDs", missing),
                        new TypeToken<List<V2TIMMessage>>() {}.getType())));
            }
            return found;
        }, callback);
    }
}

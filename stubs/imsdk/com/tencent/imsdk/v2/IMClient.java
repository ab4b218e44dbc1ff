// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// the connection to the stand-in server's /imstub endpoints, the 1 s poll and the messages this device has seen.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class IMClient {
    interface Call<T> { T run() throws Exception; }

    /** An error answer of the server: code and description go to the app's onError. */
    static final class ImError extends Exception {
        final int code;

        ImError(int code, String desc) { super(desc); this.code = code; }
    }

    private static final IMClient INSTANCE = new IMClient();
    private static Handler mainHandler;

    static IMClient get() { return INSTANCE; }

    static String serverAddress;
    final Gson gson = new Gson();
    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMFriendshipListener> friendListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsdk-io");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, V2TIMMessage> seen = new LinkedHashMap<>();
    volatile String userID;
    private volatile String userSig;
    private volatile String session;
    volatile int loginStatus = 3;
    private Thread poller;
    private Boolean connected;

    static void main(Runnable r) {
        synchronized (IMClient.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private String base() {
        String b = serverAddress != null ? serverAddress : System.getProperty("cp.server");
        if (b == null) throw new IllegalStateException("IM server address not set (cp.server)");
        return b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
    }

    private JsonElement request(String path, String contentType, byte[] body) throws IOException, ImError {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        if (userID != null) c.setRequestProperty("X-Im-User", userID);
        if (userSig != null) c.setRequestProperty("X-Im-Sig", userSig);
        if (session != null) c.setRequestProperty("X-Im-Session", session);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        }
        c.disconnect();
        JsonObject o = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        int code = o.get("code").getAsInt();
        if (code != 0) throw new ImError(code, o.has("desc") ? o.get("desc").getAsString() : "");
        return o.get("data");
    }

    /** POSTs body as JSON to /imstub/path and returns the answer's data. */
    JsonElement call(String path, Object body) throws IOException, ImError {
        return request("/imstub/" + path, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    <T> T call(String path, Object body, Type type) throws IOException, ImError {
        return gson.fromJson(call(path, body), type);
    }

    /** Uploads a local file; the server keeps it and answers the URL it serves it under. */
    String upload(String path) throws IOException, ImError {
        File f = new File(path);
        return request("/imstub/upload?name=" + URLEncoder.encode(f.getName(), "UTF-8"),
                "application/octet-stream", Files.readAllBytes(f.toPath())).getAsJsonObject().get("url").getAsString();
    }

    static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], INSTANCE.gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Runs work off the main thread and answers on it. */
    <T> void async(Call<T> work, V2TIMValueCallback<T> cb) {
        io.execute(() -> {
            try {
                T r = work.run();
                if (cb != null) main(() -> cb.onSuccess(r));
            } catch (ImError e) {
                if (cb != null) main(() -> cb.onError(e.code, e.getMessage()));
            } catch (Exception e) {
                if (cb != null) main(() -> cb.onError(6002, String.valueOf(e)));
            }
        });
    }

    void async(Call<?> work, V2TIMCallback cb) {
        Call<Object> w = work::run;
        async(w, cb == null ? null : new V2TIMValueCallback<Object>() {
            @Override
            public void onSuccess(Object o) { cb.onSuccess(); }

            @Override
            public void onError(int code, String desc) { cb.onError(code, desc); }
        });
    }

    static String newMsgID() { return UUID.randomUUID().toString(); }

    // ---- the messages this device has seen (local history and local search) ----

    V2TIMMessage remember(V2TIMMessage m) {
        if (m != null && m.msgID != null) synchronized (seen) { seen.put(m.msgID, m); }
        return m;
    }

    List<V2TIMMessage> remember(List<V2TIMMessage> list) {
        if (list != null) for (V2TIMMessage m : list) remember(m);
        return list;
    }

    V2TIMMessage seen(String msgID) {
        synchronized (seen) { return seen.get(msgID); }
    }

    List<V2TIMMessage> seenMessages() {
        synchronized (seen) { return new ArrayList<>(seen.values()); }
    }

    void forget(String msgID) {
        synchronized (seen) { seen.remove(msgID); }
    }

    void forgetConversation(String conversationID) {
        synchronized (seen) { seen.values().removeIf(m -> conversationID.equals(m.conversationID())); }
    }

    // ---- login and the poll ----

    void login(String user, String sig) throws Exception {
        userID = user;
        userSig = sig;
        session = null;
        loginStatus = 2;
        try {
            session = call("login", body("userID", user, "userSig", sig)).getAsJsonObject().get("session").getAsString();
        } catch (Exception e) {
            userID = null;
            userSig = null;
            loginStatus = 3;
            throw e;
        }
        loginStatus = 1;
        // Seen messages are kept only in this in-memory map and emptied at each login, so local
        // history and local search cover just what this device received since then; the real SDK
        // keeps messages in an on-device database that outlasts logins.
        synchronized (seen) { seen.clear(); }
        startPolling();
    }

    void logout() throws Exception {
        try {
            if (session != null) call("logout", new JsonObject());
        } finally {
            stopPolling();
            userID = null;
            userSig = null;
            session = null;
            loginStatus = 3;
        }
    }

    /** Asks the server once whether it answers; the SDK listeners hear the outcome. */
    void connect() {
        connected = null;   // a new attempt: its outcome is heard again after onConnecting
        main(() -> { for (V2TIMSDKListener l : sdkListeners) l.onConnecting(); });
        // Connection state comes from this one ping and then from each poll's success or failure,
        // not from a long-lived connection as in the real SDK; setConnected tells listeners of an
        // outcome again only when it changes or after a new connect().
        io.execute(() -> setConnected(ping()));
    }

    private boolean ping() {
        try {
            call("ping", new JsonObject());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void setConnected(boolean now) {
        if (connected != null && connected == now) return;
        connected = now;
        main(() -> {
            for (V2TIMSDKListener l : sdkListeners) {
                if (now) l.onConnectSuccess(); else l.onConnectFailed(6002, "server unreachable");
            }
        });
    }

    private synchronized void startPolling() {
        stopPolling();
        String mySession = session;
        // Events reach the listeners by this loop's pull rather than by push as in the real SDK,
        // so each one can lag by the one-second sleep plus the request time; the loop ends once
        // session no longer equals the one it started with.
        poller = new Thread(() -> {
            long after = 0;
            while (mySession.equals(session)) {
                try {
                    JsonObject r = call("poll", body("after", after)).getAsJsonObject();
                    if (!mySession.equals(session)) break;
                    setConnected(true);
                    after = r.get("next").getAsLong();
                    for (JsonElement e : r.getAsJsonArray("events")) dispatch(e.getAsJsonObject());
                } catch (ImError e) {
                    if (e.code == 6208 && mySession.equals(session)) {
                        kicked();
                        break;
                    }
                } catch (Exception e) {
                    setConnected(false);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "imsdk-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private synchronized void stopPolling() {
        if (poller != null) poller.interrupt();
        poller = null;
    }

    private void kicked() {
        session = null;
        userID = null;
        userSig = null;
        loginStatus = 3;
        main(() -> { for (V2TIMSDKListener l : sdkListeners) l.onKickedOffline(); });
    }

    private void dispatch(JsonObject e) {
        switch (e.get("type").getAsString()) {
            case "msg": {
                V2TIMMessage m = remember(gson.fromJson(e.get("message"), V2TIMMessage.class));
                main(() -> { for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(m); });
                break;
            }
            case "revoke": {
                String msgID = e.get("msgID").getAsString();
                V2TIMUserFullInfo by = gson.fromJson(e.get("revoker"), V2TIMUserFullInfo.class);
                String reason = e.has("reason") ? e.get("reason").getAsString() : "";
                V2TIMMessage m = seen(msgID);
                if (m != null) {
                    m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                    m.revokerInfo = by;
                }
                main(() -> { for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvMessageRevoked(msgID, by, reason); });
                break;
            }
            case "receipt": {
                List<V2TIMMessageReceipt> list = gson.fromJson(e.get("receipts"), new TypeToken<List<V2TIMMessageReceipt>>() {}.getType());
                List<V2TIMMessageReceipt> c2c = new ArrayList<>();
                for (V2TIMMessageReceipt r : list) {
                    V2TIMMessage m = seen(r.getMsgID());
                    if (r.getGroupID() == null) {
                        c2c.add(r);
                        if (m != null) m.peerRead = true;
                    }
                }
                main(() -> {
                    for (V2TIMAdvancedMsgListener l : msgListeners) {
                        l.onRecvMessageReadReceipts(list);
                        if (!c2c.isEmpty()) l.onRecvC2CReadReceipt(c2c);
                    }
                });
                break;
            }
            case "conv": {
                List<V2TIMConversation> list = gson.fromJson(e.get("conversations"), new TypeToken<List<V2TIMConversation>>() {}.getType());
                boolean isNew = e.get("isNew").getAsBoolean();
                for (V2TIMConversation c : list) remember(c.getLastMessage());
                main(() -> {
                    for (V2TIMConversationListener l : convListeners) {
                        if (isNew) l.onNewConversation(list); else l.onConversationChanged(list);
                    }
                });
                break;
            }
            case "convDeleted": {
                List<String> ids = gson.fromJson(e.get("ids"), new TypeToken<List<String>>() {}.getType());
                main(() -> { for (V2TIMConversationListener l : convListeners) l.onConversationDeleted(ids); });
                break;
            }
            case "unread": {
                long total = e.get("total").getAsLong();
                main(() -> { for (V2TIMConversationListener l : convListeners) l.onTotalUnreadMessageCountChanged(total); });
                break;
            }
            case "friendAdded":
            case "friendChanged": {
                List<V2TIMFriendInfo> list = gson.fromJson(e.get("friends"), new TypeToken<List<V2TIMFriendInfo>>() {}.getType());
                boolean added = e.get("type").getAsString().equals("friendAdded");
                main(() -> {
                    for (V2TIMFriendshipListener l : friendListeners) {
                        if (added) l.onFriendListAdded(list); else l.onFriendInfoChanged(list);
                    }
                });
                break;
            }
            case "friendDeleted": {
                List<String> ids = gson.fromJson(e.get("ids"), new TypeToken<List<String>>() {}.getType());
                main(() -> { for (V2TIMFriendshipListener l : friendListeners) l.onFriendListDeleted(ids); });
                break;
            }
            default:
        }
    }

    static JsonArray ids(List<V2TIMMessage> messages) {
        JsonArray a = new JsonArray();
        for (V2TIMMessage m : messages) a.add(m.msgID);
        return a;
    }
}

// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2), served only with native code that needs Agora's servers and a device:
// no audio or video. Joins and leaves are told to the app's backend (cp.server) as Agora's channel-event notifications
// tell a real one, and each engine learns from it who else is in its channel.
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.video.VideoCanvas;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine current;
    private static Handler main;
    private static final ExecutorService NOTIFY = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-notify");
        t.setDaemon(true);
        return t;
    });

    private final IRtcEngineEventHandler handler;
    private volatile String channel;
    private int uid;
    private long joinedAt;
    // What the app switched on or off, recorded in place of real capture and playback.
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean speakerphone;
    private boolean previewing;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(RtcEngineConfig config) { handler = config.mEventHandler; }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config.mEventHandler == null) throw new IllegalArgumentException("mEventHandler is null");
        current = new RtcEngine(config);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) current.leaveChannel();
        current = null;
    }

    private static void post(Runnable r) {
        synchronized (RtcEngine.class) {
            if (main == null) main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    /** Posts a channel event (103 broadcaster joined, 104 left) to the backend's /rtc/ncs, in order, off the caller's thread. */
    private static void notifyServer(int eventType, String channelId, int uid) {
        String base = System.getProperty("cp.server", System.getenv("CP_SERVER"));
        if (base == null) return;
        String body = "{\"eventType\":" + eventType + ",\"notifyMs\":" + System.currentTimeMillis()
                + ",\"payload\":{\"channelName\":\"" + channelId + "\",\"uid\":" + uid + "}}";
        NOTIFY.execute(() -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(base + "/rtc/ncs").openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = con.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
                con.getResponseCode();
                con.disconnect();
            } catch (Exception e) {
                System.err.println("[agora] channel event not delivered: " + e);
            }
        });
    }

    /** Asks the backend each second who is in channelId while this engine is, and raises the others' joins and leaves. */
    private void pollServer(String channelId) {
        String base = System.getProperty("cp.server", System.getenv("CP_SERVER"));
        if (base == null) return;
        Thread t = new Thread(() -> {
            Set<Integer> peers = new HashSet<>();
            while (channelId.equals(channel)) {
                try {
                    Thread.sleep(1000);
                    HttpURLConnection con = (HttpURLConnection) new URL(base + "/rtc/channel?channelName=" + channelId).openConnection();
                    Set<Integer> now = new HashSet<>();
                    try (InputStreamReader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                        for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("result")) now.add(e.getAsInt());
                    }
                    now.remove(uid);
                    if (!channelId.equals(channel)) break;
                    for (int u : now) if (peers.add(u)) post(() -> handler.onUserJoined(u, elapsed()));
                    for (int u : new ArrayList<>(peers)) if (!now.contains(u) && peers.remove(u)) post(() -> handler.onUserOffline(u, 0));
                } catch (Exception e) {
                    System.err.println("[agora] channel members not read: " + e);
                }
            }
        }, "agora-poll");
        t.setDaemon(true);
        t.start();
    }

    private int elapsed() { return (int) (System.currentTimeMillis() - joinedAt); }

    /**
     * enableVideo only records a flag here, whereas Agora's turns on the video module.
     */
    public int enableVideo() { videoEnabled = true; return 0; }

    public int enableAudio() { audioEnabled = true; return 0; }

    /** The others in the channel see the camera stop (state 0, remote muted 5) or start (2 decoding, remote unmuted 6). */
    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        List<RtcEngine> others = others();
        for (RtcEngine o : others) {
            post(() -> o.handler.onRemoteVideoStateChanged(uid, enabled ? 2 : 0, enabled ? 6 : 5, o.elapsed()));
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) { localAudioEnabled = enabled; return 0; }

    public int setEnableSpeakerphone(boolean enabled) { speakerphone = enabled; return 0; }

    /**
     * switchCamera does nothing here but return 0, unlike Agora's, which swaps between the front
     * and back cameras.
     */
    public int switchCamera() { return 0; }

    /**
     * The canvas is only stored here and nothing is drawn into its view, whereas Agora renders the
     * local camera there.
     */
    public int setupLocalVideo(VideoCanvas canvas) { localCanvas = canvas; return 0; }

    public int setupRemoteVideo(VideoCanvas canvas) { remoteCanvases.put(canvas.uid, canvas); return 0; }

    /**
     * startPreview only sets a flag here, whereas Agora's starts the local camera preview.
     */
    public int startPreview() { previewing = true; return 0; }

    public int stopPreview() { previewing = false; return 0; }

    private List<RtcEngine> others() {
        synchronized (CHANNELS) {
            List<RtcEngine> list = new ArrayList<>(channel == null ? new ArrayList<>() : CHANNELS.get(channel));
            list.remove(this);
            return list;
        }
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (channel != null) return -17;
        synchronized (CHANNELS) {
            channel = channelId;
            this.uid = uid;
            joinedAt = System.currentTimeMillis();
            CHANNELS.computeIfAbsent(channelId, k -> new ArrayList<>()).add(this);
        }
        notifyServer(103, channelId, uid);
        post(() -> handler.onJoinChannelSuccess(channelId, uid, 0));
        pollServer(channelId);
        return 0;
    }

    /**
     * Leaving raises no onLeaveChannel callback here, unlike Agora. This stub's handler has no
     * such method.
     */
    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) return 0;
            CHANNELS.get(channel).remove(this);
            if (CHANNELS.get(channel).isEmpty()) CHANNELS.remove(channel);
            notifyServer(104, channel, uid);
            channel = null;
        }
        return 0;
    }
}

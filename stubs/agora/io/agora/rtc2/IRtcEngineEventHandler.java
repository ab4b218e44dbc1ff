// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2), served only with native code that needs Agora's servers and a device:
// no audio or video; engines that join the same channel name see each other through the app's backend (cp.server).
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onError(int err) {}

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
}

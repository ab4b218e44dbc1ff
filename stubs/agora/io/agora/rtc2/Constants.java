// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2), served only with native code that needs Agora's servers and a device:
// no audio or video; engines that join the same channel name see each other through the app's backend (cp.server).
package io.agora.rtc2;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}

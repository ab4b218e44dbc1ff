// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2), served only with native code that needs Agora's servers and a device:
// no audio or video; engines that join the same channel name see each other through the app's backend (cp.server).
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

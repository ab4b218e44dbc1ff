/*
 * Installs a LogMonitor as the main Looper's message logger.
 */
package com.talvono.cp.blockcanary;

import android.os.Looper;

public class BlockCanary {

    public static void install() {
        LogMonitor monitor = new LogMonitor();
        Looper.getMainLooper().setMessageLogging(monitor);
    }


}

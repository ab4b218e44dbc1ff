/*
 * Detects main-thread messages that run too long. The first println of a pair schedules a stack
 * dump on a background handler thread after BLOCK_THRESHOLD, and the second cancels it. So the
 * dump only runs while a message is still being handled.
 */
package com.talvono.cp.blockcanary;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

/**
 * 主线程一条消息处理超过 BLOCK_THRESHOLD 毫秒时，打印主线程堆栈
 */
public class LogMonitor implements Printer {

    private static final String TAG = "BlockCanary";
    private static final long BLOCK_THRESHOLD = 1000L;

    private final Handler mHandler;
    private boolean mStarted = false;

    /**
     * Reads the main thread's stack from the background thread at the moment the delay expires,
     * for example 1000 ms into a message, so it shows where that message is stuck.
     */
    private final Runnable mDumpStack = () -> {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append(element.toString()).append('\n');
        }
        Log.e(TAG, sb.toString());
    };

    public LogMonitor() {
        HandlerThread thread = new HandlerThread("block-monitor");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    @Override
    public void println(String x) {
        // Looper 在分发前打印 ">>>>> Dispatching"，分发后打印 "<<<<< Finished"
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mDumpStack, BLOCK_THRESHOLD);
        } else {
            mStarted = false;
            mHandler.removeCallbacks(mDumpStack);
        }
    }
}

/*
 * Detects screenshots and screen recordings by watching the device media store. startListening
 * registers one ContentObserver on both the external image and video tables. Each change is
 * debounced and handed to a background thread, which reads the newest row of the matching table. A
 * callback is posted to the main thread only if that row was added within five seconds, its name
 * or path matches a keyword list, and the file exists and is readable. release stops listening and
 * drops the listener.
 */
package com.talvono.cp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏和录屏检测辅助类
 * 通过监听媒体库的变化来检测截屏和录屏事件
 */
public class ScreenCaptureHelper {
    
    private static final String TAG = "ScreenCaptureHelper";
    
    // 截屏路径关键字
    private static final String[] SCREENSHOT_PATH_KEYWORDS = {
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "截屏", "截屏"
    };
    
    // 录屏路径关键字
    private static final String[] SCREEN_RECORD_KEYWORDS = {
        "screenrecord", "screen_record", "screen-record",
        "recording", "record", "录屏", "录制"
    };
    
    /**
     * Holds the application context taken in the constructor, so the helper does not keep the
     * caller's Activity reachable; it is cleared only by release.
     */
    private Context mContext;
    private OnScreenCaptureListener mListener;
    private MediaContentObserver mMediaContentObserver;
    private ContentResolver mContentResolver;
    
    // 防抖动
    private long mLastEventTime = 0;
    /**
     * Compared with wall-clock milliseconds in handleMediaChange. The window is shared by image
     * and video changes, so a video change arriving within 1000 ms of an image change is dropped
     * too.
     */
    private static final long DEBOUNCE_TIME = 1000; // 1秒内的重复事件忽略
    
    /**
     * 截屏/录屏监听器
     */
    public interface OnScreenCaptureListener {
        /**
         * Both callbacks run on the main looper and receive the file path read from the DATA
         * column.
         */
        void onScreenshotTaken(String path);
        void onScreenRecorded(String path);
    }
    
    public ScreenCaptureHelper(Context context) {
        mContext = context.getApplicationContext();
        mContentResolver = mContext.getContentResolver();
    }
    
    /**
     * 设置监听器
     */
    public void setOnScreenCaptureListener(OnScreenCaptureListener listener) {
        // The listener is read at detection time, so it can be set before or after startListening.
        this.mListener = listener;
    }
    
    /**
     * 开始监听截屏和录屏事件
     */
    public void startListening() {
        // 避免重复注册
        stopListening();
        
        // A single observer instance serves both URIs, so the one unregister call in stopListening
        // removes both registrations.
        mMediaContentObserver = new MediaContentObserver();
        
        // 监听媒体数据库变化
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaContentObserver);
        // Passing true for descendants makes changes to individual item URIs under each table
        // reach the observer as well.
        mContentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mMediaContentObserver);
            
        Log.d(TAG, "开始监听截屏和录屏事件");
    }
    
    /**
     * 停止监听
     */
    public void stopListening() {
        // The null guard lets stopListening run when nothing is registered, which startListening
        // relies on the first time it is called.
        if (mMediaContentObserver != null) {
            mContentResolver.unregisterContentObserver(mMediaContentObserver);
            mMediaContentObserver = null;
        }
        
        Log.d(TAG, "停止监听截屏和录屏事件");
    }
    
    /**
     * 媒体内容观察者
     */
    private class MediaContentObserver extends ContentObserver {
        public MediaContentObserver() {
            // Binding the handler to the main looper makes onChange, and so the debounce fields in
            // handleMediaChange, run only on the UI thread.
            super(new Handler(Looper.getMainLooper()));
        }
        
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            handleMediaChange(uri);
        }
    }
    
    /**
     * 处理媒体变化
     */
    private void handleMediaChange(Uri uri) {
        // 防抖动检查
        long currentTime = System.currentTimeMillis();
        // Example: changes at 0, 400 and 1200 ms. The first passes, 400 is dropped, and 1200
        // passes because the stamp moved only when an event passed (1200 − 0 ≥ 1000).
        if (currentTime - mLastEventTime < DEBOUNCE_TIME) {
            return;
        }
        mLastEventTime = currentTime;
        
        // 在后台线程处理，避免阻塞UI
        new Thread(() -> {
            // The 200 ms sleep gives the media row and file time to be written before the query;
            // an interruption of the sleep is caught by the handler below.
            try {
                // 延迟一点时间，确保文件写入完成
                Thread.sleep(200);
                
                // Dispatch is by substring of the URI string: "images" selects the screenshot
                // check and "video" the recording check. A URI containing neither does nothing.
                if (uri.toString().contains("images")) {
                    // 图片变化，可能是截屏
                    checkForScreenshot();
                } else if (uri.toString().contains("video")) {
                    // 视频变化，可能是录屏
                    checkForScreenRecord();
                }
                
            } catch (Exception e) {
                // Failures are only logged and no callback is made.
                Log.e(TAG, "处理媒体变化时出错", e);
            }
        }).start();
    }
    
    /**
     * 检查是否有新的截屏
     */
    private void checkForScreenshot() {
        Cursor cursor = null;
        try {
            String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DISPLAY_NAME
            };
            
            // 按添加时间降序排列，获取最新的文件
            cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            );
            
            // Only the newest row by DATE_ADDED is examined; a null cursor or an empty table
            // yields no event.
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                
                // 检查时间是否在最近5秒内
                long currentTime = System.currentTimeMillis() / 1000;
                // DATE_ADDED is in seconds, hence the division of the current time by 1000. A row
                // added 3 seconds ago passes; one added 6 seconds ago returns.
                if (currentTime - dateAdded > 5) {
                    return;
                }
                
                // 检查是否是截屏文件
                if (isScreenshotFile(displayName, data)) {
                    // 验证文件是否存在且可读
                    File file = new File(data);
                    if (file.exists() && file.canRead()) {
                        if (mListener != null) {
                            // Posting moves the callback to the main thread. The second null check
                            // covers release clearing mListener between the post and its run.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (mListener != null) {
                                    mListener.onScreenshotTaken(data);
                                }
                            });
                        }
                        Log.d(TAG, "检测到截屏: " + data);
                    }
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "检查截屏时出错", e);
        } finally {
            // Runs on every exit path, including the early return for stale rows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 检查是否有新的录屏
     */
    private void checkForScreenRecord() {
        // Mirrors checkForScreenshot, but against the video table with the recording keywords and
        // callback.
        Cursor cursor = null;
        try {
            String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DISPLAY_NAME
            };
            
            // 按添加时间降序排列，获取最新的文件
            cursor = mContentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            );
            
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                
                // 检查时间是否在最近5秒内
                long currentTime = System.currentTimeMillis() / 1000;
                if (currentTime - dateAdded > 5) {
                    return;
                }
                
                // 检查是否是录屏文件
                if (isScreenRecordFile(displayName, data)) {
                    // 验证文件是否存在且可读
                    File file = new File(data);
                    if (file.exists() && file.canRead()) {
                        if (mListener != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (mListener != null) {
                                    mListener.onScreenRecorded(data);
                                }
                            });
                        }
                        Log.d(TAG, "检测到录屏: " + data);
                    }
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "检查录屏时出错", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 判断是否是截屏文件
     */
    private boolean isScreenshotFile(String displayName, String filePath) {
        // A missing name or path never counts as a screenshot.
        if (displayName == null || filePath == null) return false;
        
        // Lowercasing makes the Latin keywords match regardless of case; the Chinese keywords are
        // unaffected by it.
        String lowerDisplayName = displayName.toLowerCase();
        String lowerFilePath = filePath.toLowerCase();
        
        // 检查文件名和路径是否包含截屏关键字
        for (String keyword : SCREENSHOT_PATH_KEYWORDS) {
            // The keyword is tested against both name and path, and the first hit returns true.
            // For example, "Screenshot_1.png" lowercases to "screenshot_1.png", which contains
            // "screenshot".
            if (lowerDisplayName.contains(keyword) || lowerFilePath.contains(keyword)) {
                return true;
            }
        }
        
        // 检查常见的截屏目录
        return lowerFilePath.contains("/pictures/screenshots/") ||
               lowerFilePath.contains("/dcim/screenshots/") ||
               lowerFilePath.contains("/screenshot/");
    }
    
    /**
     * 判断是否是录屏文件
     */
    private boolean isScreenRecordFile(String displayName, String filePath) {
        if (displayName == null || filePath == null) return false;
        
        String lowerDisplayName = displayName.toLowerCase();
        String lowerFilePath = filePath.toLowerCase();
        
        // 检查文件名和路径是否包含录屏关键字
        for (String keyword : SCREEN_RECORD_KEYWORDS) {
            // The list includes the bare word "record", so any video whose name or path contains
            // that substring is treated as a recording.
            if (lowerDisplayName.contains(keyword) || lowerFilePath.contains(keyword)) {
                return true;
            }
        }
        
        // 检查常见的录屏目录
        return lowerFilePath.contains("/movies/screenrecords/") ||
               lowerFilePath.contains("/dcim/screenrecords/") ||
               lowerFilePath.contains("/screenrecord/");
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // Unregistering first stops new events from starting. mContentResolver is kept, so
        // startListening still works after release, though no listener is set.
        stopListening();
        mListener = null;
        mContext = null;
    }
    
    /**
     * 获取截屏检测关键字列表
     */
    public static List<String> getScreenshotKeywords() {
        // Returns a fresh mutable copy, so changes made by callers do not alter the arrays used
        // for detection.
        List<String> keywords = new ArrayList<>();
        for (String keyword : SCREENSHOT_PATH_KEYWORDS) {
            keywords.add(keyword);
        }
        return keywords;
    }
    
    /**
     * 获取录屏检测关键字列表
     */
    public static List<String> getScreenRecordKeywords() {
        // Same copying as getScreenshotKeywords, applied to the recording keywords.
        List<String> keywords = new ArrayList<>();
        for (String keyword : SCREEN_RECORD_KEYWORDS) {
            keywords.add(keyword);
        }
        return keywords;
    }
}

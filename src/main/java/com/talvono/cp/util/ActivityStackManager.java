/*
 * Keeps every activity in a list from creation to destruction, moving each to the end when it
 * resumes, so the last entry is the one resumed most recently. It also counts started activities
 * to report app-level foreground and background changes to one listener. Nothing is tracked until
 * init registers it with the Application. The list holds strong references, so an activity stays
 * listed until onActivityDestroyed removes it or exitAllActivity clears the list. The list and the
 * counter are plain fields, updated from lifecycle callbacks that arrive on the main thread.
 */
package com.talvono.cp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的 Activity，前台显示的在最后；并通知前后台切换
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityStackManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();
    private int mStartedCount = 0;
    private OnBackgroundListener mOnBackgroundListener;

    public interface OnBackgroundListener {
        void onBackground(Activity activity, Boolean isBackground);
    }

    private ActivityStackManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the instance exists.
     */
    public static ActivityStackManager getSingleton() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setOnBackgroundListener(OnBackgroundListener listener) {
        mOnBackgroundListener = listener;
    }

    /** 当前显示的（最后恢复的）Activity */
    public Activity getDisplayActivity() {
        // Returns null when nothing is listed, for example before init or right after
        // exitAllActivity.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public <T extends Activity> T getActivityForClass(Class<T> clazz) {
        return getActivityForClass(clazz, null);
    }

    /** 查找该类的 Activity，跳过 exclude */
    public <T extends Activity> T getActivityForClass(Class<T> clazz, Activity exclude) {
        // Searches from the end, so when two instances of the class are listed, the one resumed
        // more recently is returned.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity != exclude && clazz.isInstance(activity)) {
                return clazz.cast(activity);
            }
        }
        return null;
    }

    public void exitAllActivity() {
        // finish() is called over a copy, and the list is emptied at once instead of waiting for
        // each onActivityDestroyed.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts starts rather than resumes. Going from one activity to another starts the new one
        // before the old one stops, so the count stays above 0 and no background event fires.
        mStartedCount++;
        if (mStartedCount == 1 && mOnBackgroundListener != null) {
            mOnBackgroundListener.onBackground(activity, false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only an activity already in the list is moved, and remove-then-add puts it at the end.
        if (mActivities.remove(activity)) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count reaches 0 only when the last started activity stops. For example, pressing
        // Home with one visible activity takes the count from 1 to 0 and reports background with
        // that activity.
        mStartedCount--;
        if (mStartedCount == 0 && mOnBackgroundListener != null) {
            mOnBackgroundListener.onBackground(activity, true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes only this instance; if exitAllActivity has already cleared the list, this does
        // nothing.
        mActivities.remove(activity);
    }
}

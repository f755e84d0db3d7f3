package com.zalvivia.league.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities of the app from creation to destruction (SdkInitManagerUtil's lifecycle callbacks,
 * UIBaseActivity.finish), and the one that paused last.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();
    private Activity pausedActivity;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void pauseActivity(Activity activity) {
        pausedActivity = activity;
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
        if (pausedActivity == activity) {
            pausedActivity = null;
        }
    }
}

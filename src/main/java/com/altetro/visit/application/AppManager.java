/*
 * Tracks live activities in one static stack so that all of them can be finished at once.
 */
package com.altetro.visit.application;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用Activity栈管理
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // The loop walks a copy, so the stack does not change while it is walked; removals also
        // come back through BaseActivity.onDestroy.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            activity.finish();
        }
        activityStack.clear();
    }
}

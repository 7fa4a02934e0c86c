package com.sanchuan.hyj.comm;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities on a stack. The base activities add themselves once set up and
 * take themselves off again in onDestroy.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Takes the activity off the stack and finishes it. An activity that is already finishing or
     * destroyed (the base classes call this from onDestroy) is only taken off, so a destroy for a
     * configuration change does not finish the re-created screen.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}

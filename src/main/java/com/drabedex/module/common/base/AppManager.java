/*
 * Process-wide singleton holding the Application used by the static utilities and a list of open
 * activities, with the last entry counted as the top one. init must run before getApp is used.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy, and LoadingUtils reads the
 * top entry to find a screen for its dialog.
 */
package com.drabedex.module.common.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application (the utils' Context) and the stack of open BaseActivity screens.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private static Application app;
    /**
     * Kept in opening order. Entries leave only through removeActivity, so an activity that has
     * been finished stays listed until its onDestroy runs.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static void init(Application application) {
        app = application;
        INSTANCE.activities.clear();
    }

    public static Application getApp() {
        return app;
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishCurrentActivity() {
        finishActivities(1);
    }

    /** Finishes the top n activities. */
    public void finishActivities(int n) {
        // Walks down from the top entry. If n is larger than the list, every activity is finished;
        // if n is zero or less, none is.
        for (int i = activities.size() - 1; i >= 0 && n > 0; i--, n--) {
            activities.get(i).finish();
        }
    }
}

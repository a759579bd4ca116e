/*
 * Tracks activities in the order they last registered, so callers can find the topmost one or
 * close them all. A re-added activity moves to the end of the list, and getCurrentActivity skips
 * any that are already finishing. finishAllActivities empties the list under the lock, then
 * finishes the copied activities outside it.
 */
package cn.calnovo.karaoke.box.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's live activities, newest last.
 */
public class AppNavigator {
    private static final AppNavigator INSTANCE = new AppNavigator();

    private final List<Activity> activities = new ArrayList<>();

    private AppNavigator() {
    }

    public static AppNavigator getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list only once and moves a re-added one to the
        // newest end.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest activity not finishing, or null. */
    public synchronized Activity getCurrentActivity() {
        // Walks from newest to oldest, so the first activity that is not finishing is the topmost
        // live one.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivities() {
        List<Activity> copy;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the loop below works on the copy.
            // So a removeActivity call made while finishing cannot disturb the iteration, and the
            // lock is not held across the finish calls.
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : copy) {
            // Activities that are already finishing are skipped rather than finished a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

/*
 * Keeps an ordered list of activities, with the last pushed on top, and a separate map that holds
 * at most one activity per name. Callers add and remove entries themselves. The finish methods
 * only call finish() and do not remove entries from the list.
 */
package com.videogo.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityStack {

    private static ActivityStack instance;
    public List<Activity> activities = new ArrayList<>();
    private final HashMap<String, Activity> namedActivities = new HashMap<>();

    private ActivityStack() {
    }

    /**
     * Public and static; nothing here assigns it, so getCurrentActivityName returns whatever
     * outside code last stored, or null.
     */
    public static String currentActivityName = null;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public final void push(Activity activity) {
        activities.add(activity);
    }

    public final void remove(Activity activity) {
        activities.remove(activity);
    }

    public final void finishActivity(Class<? extends Activity> cls) {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            // Needs an exact class match, so subclasses of cls are skipped; every matching
            // instance is finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Scanning down to index 1, lastIndex ends at the lowest matching position, and every activity
     * above it is finished. Example: with A, B, C, B, D and cls B, lastIndex is 1, so D, B and C
     * are finished. A match only at index 0, or no match, finishes nothing.
     */
    public final void finishActivitiesAbove(Class<? extends Activity> cls) {
        int lastIndex = 0;
        for (int i = activities.size() - 1; i > 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                lastIndex = i;
            }
        }
        if (lastIndex > 0)
            for (int i = activities.size() - 1; i > lastIndex; i--) {
                activities.get(i).finish();
            }
    }

    public final Activity getTopActivity() {
        if (activities.size() > 0)
            return activities.get(activities.size() - 1);
        return null;
    }

    public final void putNamedActivity(String name, Activity activity) {
        if (name == null) return;

        // One activity per name: a newer registration finishes and replaces the older one.
        Activity previousActivity = namedActivities.get(name);
        if (previousActivity != null) {
            namedActivities.remove(name);
            previousActivity.finish();
        }
        namedActivities.put(name, activity);
    }

    public final void removeNamedActivity(Activity activity) {
        String key = null;
        Iterator<Map.Entry<String, Activity>> it = namedActivities.entrySet().iterator();
        if (it != null) {
            while (it.hasNext()) {
                Map.Entry<String, Activity> entry = it.next();
                // Matches by identity and removes only the first entry holding this activity.
                if (activity == entry.getValue()) {
                    key = entry.getKey();
                    break;
                }
            }
        }
        if (key != null) {
            namedActivities.remove(key);
        }
    }

    public final void finishNamedActivities() {
        Iterator<Map.Entry<String, Activity>> it = namedActivities.entrySet().iterator();
        if (it != null) {
            while (it.hasNext()) {
                Activity activity = it.next().getValue();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        // The map is cleared after the loop so it is not changed while being iterated.
        namedActivities.clear();
    }

    public static String getCurrentActivityName() {
        return currentActivityName;
    }
}

/*
 * Keeps live activities in an ordered list used as a stack whose last element is the top, and
 * removes or finishes them by instance, index or exact class. It also tracks display orientation:
 * refreshMode compares a fresh reading with the stored mode and, on a change, forwards the new
 * value to every stacked activity that is an OrientationListener. initialize must run before the
 * other stack methods, because the list is only created there.
 */
package com.hc.library.activity;

import android.app.Activity;
import android.content.Context;

import com.hc.library.util.ActivityStackOps;
import com.hc.library.util.DisplayUtils;
import com.hc.library.util.OrientationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ActivityStack implements OrientationListener, ActivityStackOps {
    private static final long VERSION_UID = -4293611140111949728L;
    /**
     * Stack contents, oldest first; null until initialize, so push, size and the rest cannot work
     * before it.
     */
    private transient ArrayList<Activity> activities;
    /**
     * Last orientation seen; set by initialize and afterwards changed only through refreshMode.
     */
    private transient int mode;
    protected Context context;

    protected ActivityStack(Context context) {
        this.context = context;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public int getMode() {
        return mode;
    }

    public int refreshMode() {
        int orientation = DisplayUtils.getOrientation(context.getApplicationContext());
        // The assignment runs before the call, so mode already holds the new value while listeners
        // are told; e.g. with mode 1 a reading of 2 stores 2 and sends 2, and a repeat reading of
        // 2 sends nothing.
        if (mode != orientation) onOrientationChanged(mode = orientation);
        return orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        for (Activity a : activities) {
            if (a instanceof OrientationListener) {
                ((OrientationListener) a).onOrientationChanged(orientation);
            }
        }
    }

    @Override
    public void push(Activity activity) {
        activities.add(activity);
    }

    @Override
    public Activity getTopActivity() {
        // The top is the last element; an empty stack gives null, not an exception.
        return size() > 0 ? activities.get(size() - 1) : null;
    }


    @Override
    public boolean remove(Activity activity) {
        return activities.remove(activity);
    }

    @Override
    public Activity removeAt(int location) {
        return activities.remove(location);
    }

    @Override
    public boolean removeByClass(Class<? extends Activity> clazz) {
        for (Iterator<Activity> i = activities.listIterator(); i.hasNext(); ) {
            // Exact class match, so subclasses are not matched; only the first hit is removed, and
            // it is not finished.
            if (i.next().getClass() == clazz) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public void finishByClass(Class<? extends Activity> clazz) {

        for (Iterator<Activity> i = activities.listIterator(); i.hasNext(); ) {
            Activity a = i.next();
            if (a.getClass() == clazz) {
                // Removing through the iterator lets every matching activity be dropped in one
                // pass without a ConcurrentModificationException; each one is also finished.
                i.remove();
                a.finish();
            }
        }
    }


    @Override
    public Activity getActivity(int index) {
        return activities.get(index);
    }

    @Override
    public <A extends Activity> A getActivity(int index, Class<A> clazz) {
        Activity a = getActivity(index);
        return a == null ? null : clazz.cast(a);
    }

    @Override
    public void clear() {
        activities.clear();
    }

    @Override
    public void finish(Activity activity) {
        // Only an activity that was actually in the stack gets finished.
        if (remove(activity)) activity.finish();
    }

    @Override
    public void finishAt(int location) {
        // An out-of-range location throws from ArrayList.remove rather than returning null.
        Activity activity = activities.remove(location);
        if (activity != null) activity.finish();
    }

    @Override
    public void finishAll() {
        for (Iterator<Activity> i = activities.listIterator(); i.hasNext(); ) {
            Activity a = i.next();
            i.remove();
            a.finish();
        }
    }

    @Override
    public boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    @Override
    public int size() {
        return activities.size();
    }


    public void initialize() {
        this.mode = DisplayUtils.getOrientation(context);
        this.activities = new ArrayList<>();
    }

    public Activity getPreviousActivity() {
        Activity previousActivity = null;
        if (activities.size() > 1) {
            // Second from the top; with three activities this is index 1, and fewer than two gives
            // null.
            int index = activities.size() - 2;
            if (index >= 0) {
                previousActivity = activities.get(index);
            }
        }
        return previousActivity;
    }
}

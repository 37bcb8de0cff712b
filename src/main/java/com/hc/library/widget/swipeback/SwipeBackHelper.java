/*
 * Holds one activity's SwipeBackLayout together with its lock flag. init() creates the layout and
 * copies the flag into it, then postCreate() moves the activity's content into that layout, so
 * init must come first or postCreate works on a null layout. The lock may be set before init,
 * because init applies it, or after, because the setter forwards it to an existing layout.
 */
package com.hc.library.widget.swipeback;

import android.app.Activity;

import com.hc.library.activity.ActivityStack;

/**
 * 右滑返回帮助类：onCreate后init创建布局，onPostCreate后postCreate把布局装到页面上。
 * 下层页面从Activity栈中取（栈顶之下的一个）。
 */
public class SwipeBackHelper {
    private final Activity activity;
    private ActivityStack activityStack;
    private SwipeBackLayout swipeBackLayout;
    private boolean locked;

    public SwipeBackHelper(Activity activity, ActivityStack activityStack) {
        this.activity = activity;
        this.activityStack = activityStack;
    }

    public void init() {
        swipeBackLayout = new SwipeBackLayout(activity);
        swipeBackLayout.setLocked(locked);
    }

    /**
     * 页面内容已设置，包住页面根视图
     */
    public void postCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public void setActivityStack(ActivityStack activityStack) {
        this.activityStack = activityStack;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * 栈中的上一个页面，它可右滑返回时返回它，否则null
     */
    public SwipeBackOwner getSwipeBackHost() {
        if (activityStack == null) {
            return null;
        }
        // The previous activity is asked of the stack on each call, so it follows the stack as it
        // changes.
        Activity previous = activityStack.getPreviousActivity();
        // Only a previous activity that implements SwipeBackOwner counts as the host; any other,
        // or none, gives null.
        return previous instanceof SwipeBackOwner ? (SwipeBackOwner) previous : null;
    }

    public boolean isSwipeBackLocked() {
        return locked;
    }

    public void setSwipeBackLocked(boolean locked) {
        this.locked = locked;
        if (swipeBackLayout != null) {
            swipeBackLayout.setLocked(locked);
        }
    }
}

/*
 * Adapts an Activity to the library's delegate contracts: view lookups go through the activity's
 * window, and title-bar views and refresh are forwarded to a StatusViewHelper built in the
 * constructor. The decor, root and content views are resolved lazily on first use and cached until
 * detach() clears them, along with the activity and the host. The helper is given a
 * ContentContainer whose methods look up the content view at each call, so they need the activity
 * to still be attached. Most lifecycle callbacks here are empty hooks.
 */
package com.hc.library.activity2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import com.hc.library.callback.Refreshable;
import com.hc.library.util.ActivityCallbacks;
import com.hc.library.util.ContentContainer;
import com.hc.library.util.Lifecycle;
import com.hc.library.util.LifecycleHost;
import com.hc.library.util.OrientationListener;
import com.hc.library.util.ResultListener;
import com.hc.library.widget.StatusViewHelper;

public class ActivityDelegate extends ContextDelegate implements Refreshable, OrientationListener, ActivityCallbacks, ResultListener, Lifecycle {
    private LifecycleHost host;
    private Activity activity;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private ViewGroup contentView;
    private Lifecycle delegate;

    /**
     * a delegate that is used to delegate method that defined by {@link Activity}
     */
    public ActivityDelegate(Activity activity) {
        // The superclass constructor runs onInit() before this line assigns activity, so an
        // onInit() override sees getActivity() return null.
        super(activity.getApplicationContext());
        this.activity = activity;
        // getHost() is called here, after activity is set, so the helper receives the activity
        // itself when it implements LifecycleHost and null otherwise.
        delegate = new StatusViewHelper(getContext(), getHost(), new ContentContainer() {
            @Override
            public void addView(View view) {
                getContentView().addView(view);
            }

            @Override
            public void removeView(View view) {
                getContentView().removeView(view);
            }

            @Override
            public ViewGroup getContainer() {
                return getContentView();
            }

            @Override
            public int indexOfChild(View view) {
                return getContentView().indexOfChild(view);
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void onPause() {
        delegate.hideLoading();
    }

    @Override
    public void onStart() {
        delegate.showError();
    }

    @Override
    public void onStop() {
        delegate.showLoading();
    }

    @Override
    public void onRestoreInstanceState() {
        delegate.hideError();
    }

    @Override
    public ViewGroup getDecorView() {
        if (decorView == null) {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        }
        return decorView;
    }

    @Override
    public ViewGroup getRootView() {
        if (rootView == null) {
            // The root is taken as the decor view's first child; the cast throws
            // ClassCastException if that child is not a ViewGroup.
            rootView = (ViewGroup) getDecorView().getChildAt(0);
        }
        return rootView;
    }

    @Override
    public ViewGroup getContentView() {
        if (contentView == null) {
            // The search for android.R.id.content starts at the root view, so the content frame
            // must lie under the decor's first child.
            contentView = (ViewGroup) getRootView().findViewById(android.R.id.content);
        }
        return contentView;
    }

    @Override
    public <V extends View> V findViewById(@IdRes int id, Class<V> viewType) {
        // Returns null when no view has the id, and throws ClassCastException when the found view
        // is not a viewType.
        return castView(activity.findViewById(id), viewType);
    }

    @Override
    public View findViewById(@IdRes int id) {
        return activity.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void onNewIntent() {

    }

    @Override
    public void onTrimMemory() {

    }

    @Override
    public void detach() {
        // super.detach() clears the context; after this the lazy view getters and the container
        // callbacks have no activity to resolve from.
        super.detach();
        this.activity = null;
        decorView = null;
        rootView = null;
        contentView = null;
        host = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public LifecycleHost getHost() {
        // host is overwritten only when the activity is a LifecycleHost; otherwise the value
        // already stored, initially null, is returned.
        if (activity instanceof LifecycleHost) {
            host = (LifecycleHost) activity;
        }
        return host;
    }


    @Override
    public void onOrientationChanged(int orientation) {

    }

    @Override
    public View getLeftView() {
        // The title-bar views come from the helper, not from the activity's layout.
        return delegate.getLeftView();
    }

    @Override
    public View getRightView() {
        return delegate.getRightView();
    }

    @Override
    public View getTitleView() {
        return delegate.getTitleView();
    }

    @Override
    public void onWindowFocus() {

    }

    @Override
    public void refresh() {
        // Refresh does nothing unless the helper itself implements Refreshable.
        if (delegate instanceof Refreshable) {
            ((Refreshable) delegate).refresh();
        }
    }
}

/*
 * Implements SharedElementOptions by building scene-transition ActivityOptionsCompat objects for
 * one Activity. It takes either one shared view with its transition name or several view and name
 * pairs. The constructor is private, so instances come only from fromActivity, which keeps the
 * Activity for every later call.
 */
package com.hc.flzx_v02.transition;

import android.app.Activity;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

public class SceneTransitionOptions implements SharedElementOptions {
    private Activity activity;

    private SceneTransitionOptions(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ActivityOptionsCompat makeOptions(View sharedElement, String transitionName) {
        ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, transitionName);
        return sceneTransitionAnimation;
    }

    @Override
    public ActivityOptionsCompat makeOptionsForPairs(Pair<View, String>... sharedElements) {
        return  ActivityOptionsCompat.makeSceneTransitionAnimation(activity,sharedElements);
    }

    public static SceneTransitionOptions fromActivity(Activity activity) {
        return new SceneTransitionOptions(activity);
    }
}

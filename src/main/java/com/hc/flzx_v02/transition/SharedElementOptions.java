/*
 * Describes how shared-element ActivityOptionsCompat objects are built, either for one view with a
 * transition name or for several view and name pairs.
 */
package com.hc.flzx_v02.transition;

import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

public interface SharedElementOptions {
    ActivityOptionsCompat makeOptions(View sharedElement, String transitionName);
    ActivityOptionsCompat makeOptionsForPairs(Pair<View, String>... sharedElements);
}

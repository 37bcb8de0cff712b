/*
 * Stand-in for the TwinklingRefreshLayout widget (no registry serves it): a header shown above
 * the content while pulling down and refreshing.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /**
     * @param fraction pull distance over the header height; 1 or more releases into a refresh
     */
    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}

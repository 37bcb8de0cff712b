/*
 * Stand-in for the TwinklingRefreshLayout widget (no registry serves it): a footer shown below
 * the content while pulling up and loading more.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    View getView();

    /**
     * @param fraction pull distance over the footer height; 1 or more releases into loading
     */
    void onPullingUp(float fraction);

    void startAnim();

    void reset();
}

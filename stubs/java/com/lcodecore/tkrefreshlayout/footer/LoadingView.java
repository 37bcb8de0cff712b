/*
 * Stand-in for the TwinklingRefreshLayout widget (no registry serves it): a footer with a spinner
 * and a text while loading more.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * A centred footer row whose text changes once the pull fraction reaches 1; startAnim shows the
 * spinner with a loading text, and reset hides it again.
 */
public class LoadingView extends LinearLayout implements IBottomView {

    private final ProgressBar spinner;
    private final TextView text;

    public LoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        text = new TextView(context);
        text.setText("上拉加载更多");
        addView(spinner);
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        text.setText(fraction >= 1 ? "释放加载" : "上拉加载更多");
    }

    @Override
    public void startAnim() {
        spinner.setVisibility(VISIBLE);
        text.setText("正在加载...");
    }

    @Override
    public void reset() {
        spinner.setVisibility(GONE);
        text.setText("上拉加载更多");
    }
}

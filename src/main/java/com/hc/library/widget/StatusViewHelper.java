/*
 * Shows an error, empty or loading view in a container by adding it with a 300 ms fade-in, and
 * fades the previous state's view out before removing it. Each show method first records the new
 * state through switchState, then fetches its view from viewProvider. That provider may be this
 * helper itself, whose getters inflate each layout once and cache it. Content is the state with no
 * added view, so showContent only removes the current one. One fade-out animation and its listener
 * are shared between switches. refresh drops the cached views of every state except the current
 * one.
 */
package com.hc.library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.hc.library.R;
import com.hc.library.callback.Refreshable;
import com.hc.library.util.ContentContainer;
import com.hc.library.util.Lifecycle;

/**
 * 状态布局切换助手
 */
public class StatusViewHelper implements Refreshable, Lifecycle {

    //内容状态
    private static final int STATE_CONTENT = 1;
    //错误状态
    private static final int STATE_ERROR = 2;
    //空状态
    private static final int STATE_EMPTY = 3;
    //加载状态
    private static final int STATE_LOADING = 4;


    //当前状态
    private int state = STATE_CONTENT;

    //错误视图
    private View errorView;
    //空视图
    private View emptyView;
    //加载视图
    private View loadingView;

    //是否正在执行动画
    private boolean animating = false;

    //淡出动画
    private AlphaAnimation fadeOutAnimation;
    //淡入动画
    private AlphaAnimation fadeInAnimation;

    private Context context;
    /**
     * Supplies the three state views to the show methods and to switchState; passing this helper
     * uses its lazy getters. When it is null, showError, showEmpty and showLoading return early,
     * so state never leaves STATE_CONTENT and switchState never reads it.
     */
    private Lifecycle viewProvider;
    /**
     * Listener of the latest fade-out; switchState calls its onAnimationEnd directly to finish a
     * removal that is still pending.
     */
    private Animation.AnimationListener animationListener;
    private ContentContainer container;

    public StatusViewHelper(Context context, Lifecycle viewProvider, ContentContainer container) {
        this.context = context;
        this.viewProvider = viewProvider;
        this.container = container;
    }

    /**
     * Inflates layout_error on the first call, using the container for layout params without
     * attaching to it. It then returns the same instance until refresh clears it.
     */
    @Override
    public View getErrorView() {
        if (errorView != null) {
            return errorView;
        }

        errorView = LayoutInflater.from(context).inflate(R.layout.layout_error, container.getContainer(), false);
        return errorView;
    }

    @Override
    public View getEmptyView() {
        if (emptyView != null) {
            return emptyView;
        }

        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, container.getContainer(), false);
        return emptyView;
    }

    @Override
    public View getLoadingView() {
        if (loadingView != null) {
            return loadingView;
        }

        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_loading, container.getContainer(), false);
        return loadingView;
    }

    @Override
    public void showError() {
        // Asking for the state already shown does nothing, so a repeated call does not restart the
        // fade.
        if (state == STATE_ERROR || viewProvider == null) {
            return;
        }

        switchState(STATE_ERROR);
        //view不显示才执行动画效果
        View errorView = viewProvider.getErrorView();
        // The view fades in only if it is not already in the container. A view still being faded
        // out was removed at once by switchState, so it is added again.
        if (container.indexOfChild(errorView) == -1) {
            fadeIn(errorView);
        }
    }

    @Override
    public void showEmpty() {
        if (state == STATE_EMPTY || viewProvider == null) {
            return;
        }

        switchState(STATE_EMPTY);
        //view不显示才执行动画效果
        View emptyView = viewProvider.getEmptyView();
        if (container.indexOfChild(emptyView) == -1) {
            fadeIn(emptyView);
        }
    }

    @Override
    public void showLoading() {
        if (state == STATE_LOADING || viewProvider == null) {
            return;
        }

        switchState(STATE_LOADING);
        //view不显示才执行动画效果
        View loadingView = viewProvider.getLoadingView();
        if (container.indexOfChild(loadingView) == -1) {
            fadeIn(loadingView);
        }
    }

    @Override
    public void showContent() {
        // Nothing is added for content; only the current state view is faded out and removed.
        // Example: from STATE_LOADING, the loading view fades and state becomes STATE_CONTENT.
        if (state == STATE_CONTENT) {
            return;
        }

        switchState(STATE_CONTENT);
    }

    /**
     * The fade-in animation is built once and reused by all three state views; a null view is
     * skipped.
     */
    private void fadeIn(View v) {
        if (v == null)
            return;

        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(300);
        }

        container.addView(v);
        v.startAnimation(fadeInAnimation);
    }

    /**
     * The outgoing view is looked up from the old state before state is overwritten. Example:
     * going from loading to error fetches the loading view, sets STATE_ERROR, and fades the
     * loading view out, removing it after 300 ms, while showError adds the error view.
     */
    private void switchState(final int newState) {
        View oldView = null;
        //根据当前状态获取对应元素
        switch (state) {
            case STATE_CONTENT:
                break;
            case STATE_ERROR:
                oldView = viewProvider.getErrorView();
                break;
            case STATE_EMPTY:
                oldView = viewProvider.getEmptyView();
                break;
            case STATE_LOADING:
                oldView = viewProvider.getLoadingView();
            default:
                break;
        }

        state = newState;

        final View needRemove = oldView;

        // There is only one fade-out animation. If it is still running, the pending removal is
        // done at once and the animation is cancelled before it is used again.
        if (animating) {//正在执行动画
            // The old listener holds the view captured by the earlier switch, so this removes that
            // view, not needRemove.
            animationListener.onAnimationEnd(null);
            fadeOutAnimation.cancel();
        }

        if (needRemove != null) {
            if (fadeOutAnimation == null) {
                fadeOutAnimation = new AlphaAnimation(1, 0);
                fadeOutAnimation.setDuration(300);
            }

            // A new listener per switch, so the end callback removes the view captured for this
            // switch.
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    container.removeView(needRemove);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            fadeOutAnimation.setAnimationListener(animationListener);
            needRemove.startAnimation(fadeOutAnimation);
            // The removal is pending from here on, before the first frame calls onAnimationStart.
            animating = true;
        }
    }

    /**
     * The current state's view is kept because it is in the container, and switchState fetches it
     * again through the provider to fade it out. Views of the other states are inflated again on
     * their next use.
     */
    @Override
    public void refresh() {
        if (state != STATE_EMPTY) {
            emptyView = null;
        }

        if (state != STATE_ERROR) {
            errorView = null;
        }

        if (state != STATE_LOADING) {
            loadingView = null;
        }
    }
}

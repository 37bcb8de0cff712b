/*
 * Turns the footer of a header/footer adapter into a loading indicator whose look follows an
 * integer state. State 0 is idle, 1 is loading, 2 shows an error message, and 3 shows a bottom
 * message that fades out over 2000 ms and is then cleared. The footer exists only after
 * setContainer inflates it. Until then, setState just records the value, and setContainer applies
 * it afterwards. The initial state is 1, so a newly attached adapter shows loading.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.hc.library.R;
import com.hc.library.util.LoadMore;
import com.hc.library.widget.LoadingButton;

import java.util.List;

/**
 * 功能：加载更多
 */
public abstract class LoadMoreAdapter<D> extends HeaderFooterRecyclerAdapter<D> implements LoadMore {

    /*
    * the footer to showing the Loading State
    * */
    private LoadingButton footerButton;
    /*
    * the main indicator
    * */
    private @State
    int state = 1;
    /*
    * for the footer animation
    * */
    private Animation fadeAnimation;

    public LoadMoreAdapter(Context context) {
        super(context);
    }

    public LoadMoreAdapter(Context context, List<D> items) {
        super(context, items);
    }

    @Override
    public void setContainer(ViewGroup container) {
        super.setContainer(container);
        setFooterLayout(R.layout.layout_loading_footer);
        // The cast requires the footer layout's root to be a LoadingButton.
        footerButton = (LoadingButton) getFooterView();
        footerButton.showIdle();
        // Re-applies the stored state, so a setState made before the container existed takes
        // effect now.
        setState(state);
    }

    @Override
    public void setState(@State int state) {
        this.state = state;
        if (footerButton != null) {
            switch (this.state) {
                // Values outside 0 to 3 match no case and leave the footer as it was.
                case 0:
                    footerButton.showIdle();
                    break;
                case 1:
                    footerButton.showLoading();
                    break;
                case 2:
                    footerButton.showMessage(getContext().getString(R.string.loading_error));
                    break;
                case 3:
                    // The animation is built once and reused; when a fade ends, its listener
                    // clears the message.
                    if (fadeAnimation == null) {
                        fadeAnimation = new AlphaAnimation((float) 1.0, (float) 0.0);
                        fadeAnimation.setDuration(2000);
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                footerButton.showMessage(null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    footerButton.showMessage(getContext().getString(R.string.do_bottom));
                    // Each entry into state 3 sets the message again and restarts the same fade.
                    footerButton.startAnimation(fadeAnimation);
            }
        }
    }

    @Override
    @State
    public int getState() {
        return state;
    }
}

/*
 * Draws one dot per pager page plus a separate selected dot laid over them, and moves the selected
 * dot by changing its left margin. Dots are added in addDots; the overlay is built only after the
 * dot row's first global layout, once its measured width is known. Until then moveIndicator and
 * setSelectPagerNum do not move the selected dot, though setSelectPagerNum's index becomes the
 * overlay's starting position.
 */
package com.hc.flzx_v02.im.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hc.flzx_v02.R;

public class IndicatorView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    @DrawableRes
    public static final int DOT_RES = R.drawable.indicator1;

    @DrawableRes
    public static final int SELECTED_DOT_RES = R.drawable.indicator2;

    private LinearLayout dotContainer;
    private RelativeLayout selectedContainer;
    private View selectedDot;
    private int dotWidth;
    private int dotHeight;
    private Drawable selectedDrawable;
    private Drawable dotDrawable;
    private int[] margins;
    private int pagerCount;
    private int selectedIndex;
    private int dotStep;
    private float density;

    public IndicatorView(Context context) {
        super(context);
        initView();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        density = getContext().getResources().getDisplayMetrics().density;
        // Dots are 8 dp square, for example 16 px at density 2.
        dotWidth = (int) (8 * density);
        dotHeight = (int) (8 * density);
        selectedDrawable = ContextCompat.getDrawable(getContext(), DOT_RES);
        // mutate gives the normal dot its own drawable state, so the tint does not spread to
        // selectedDrawable, which is loaded from the same resource.
        dotDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), DOT_RES)).mutate();
        DrawableCompat.setTint(dotDrawable, Color.parseColor("#331f1f1f"));
        int margin = (int) (density * 5);
        // The order is left, top, right, bottom, matching setMargins; the left margin is 0 and the
        // others are 5 dp.
        margins = new int[]{ 0, margin, margin, margin };
        initContainer();
    }

    /**
     * Removing all views also drops the old selected overlay; addDots registers a new layout
     * listener that rebuilds it for the new count.
     */
    public void setPagerNums(int pagerCount) {
        this.pagerCount = pagerCount;
        dotContainer.removeAllViews();
        removeAllViews();
        addDots();
    }

    /**
     * Before layout this only records the index, and onLayoutReady places the dot there.
     */
    public void setSelectPagerNum(int index) {
        this.selectedIndex = index;
        if (selectedIndex >= 0 && selectedContainer != null) {
            moveIndicator(selectedIndex, 0);
        }
    }

    public void moveIndicator(int position, float positionOffset) {
        if (selectedContainer != null) {
            LayoutParams layoutParams = (LayoutParams) selectedDot.getLayoutParams();
            // For example, at density 2 dotStep is 16 + 0 + 10 = 26, so position 1 with offset 0.5
            // sets a left margin of 39 px.
            layoutParams.setMargins((int) ((position + positionOffset) * dotStep), margins[1], 0, margins[3]);
            selectedDot.requestLayout();
        }
    }

    private void initContainer() {
        dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotContainer.setLayoutParams(layoutParams);
        addDots();
    }

    private void addDots() {
        // With zero or fewer pages nothing is added, no listener is registered, and no selected
        // overlay is created.
        if (pagerCount <= 0) return;
        for (int i = 0; i < pagerCount; i++) {
            View item = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            item.setLayoutParams(lp);
            if (Build.VERSION.SDK_INT >= 16) {
                // Every dot shares the same dotDrawable instance as its background.
                item.setBackground(dotDrawable);
            } else {
                item.setBackgroundDrawable(dotDrawable);
            }
            dotContainer.addView(item);
            item.invalidateDrawable(item.getBackground());
        }
        dotContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        addView(dotContainer);
    }

    @Override
    public void onGlobalLayout() {
        onLayoutReady();
    }

    private void onLayoutReady() {
        if (Build.VERSION.SDK_INT >= 16) {
            // The listener is removed on its first call, so the overlay is built once per addDots
            // call.
            dotContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            dotContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Distance between dot origins: dot width plus left and right margins.
        dotStep = dotWidth + margins[0] + margins[2];
        selectedContainer = new RelativeLayout(getContext());
        // The overlay is as wide as the dot row minus the trailing right margin, and sits on top
        // of the row in this RelativeLayout.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dotContainer.getWidth() - margins[2], LayoutParams.WRAP_CONTENT);
        selectedContainer.setPadding(0, 0, 0, 0);
        selectedContainer.setLayoutParams(rp);
        selectedDot = new View(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dotWidth, dotHeight);
        lp.setMargins(selectedIndex * dotStep, margins[1], 0, margins[3]);
        selectedDot.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= 16) {
            selectedDot.setBackground(selectedDrawable);
        } else {
            selectedDot.setBackgroundDrawable(selectedDrawable);
        }
        selectedContainer.addView(selectedDot);
        addView(selectedContainer);
    }

    /**
     * Rebuilds all dots with the new size, drawables and margins; the selected overlay is
     * recreated on the next layout.
     */
    public void configure(int dotWidth, int dotHeight, @DrawableRes int selectedRes, @DrawableRes int normalRes, int[] margins) {
        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
        selectedDrawable = ContextCompat.getDrawable(getContext(), selectedRes).mutate();
        if (normalRes <= 0) {
            dotDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), selectedRes)).mutate();
            // With no normal resource, the normal dot is the selected drawable at alpha 76 of 255.
            dotDrawable.setAlpha(76);
        } else {
            dotDrawable = ContextCompat.getDrawable(getContext(), normalRes).mutate();
        }
        // Copies values into the existing four-element array, so a longer array throws
        // ArrayIndexOutOfBoundsException and entries past a shorter array keep their previous
        // values.
        if (margins != null && margins.length > 0) {
            for (int i = 0; i < margins.length; i++) {
                this.margins[i] = margins[i];
            }
        }
        dotContainer.removeAllViews();
        removeAllViews();
        addDots();
    }
}

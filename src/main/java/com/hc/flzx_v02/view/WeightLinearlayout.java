/*
 * Fills a LinearLayout with one inflated item per CustomProductParam, each showing a colour swatch
 * and a name:value% label, and gives all items equal layout weight. setDatas rebuilds the children
 * and requests layout, and each later onLayout sets weightSum to 1 and each child's weight to
 * 1/childCount. updateWeightTexts only rewrites the labels of the existing children, matching list
 * index to child index, so it relies on an earlier setDatas call with a list in the same order.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.CustomProductParam;

import java.util.ArrayList;

/**
 * 权重LinearLayout
 */

public class WeightLinearlayout extends LinearLayout {

    /**
     * Kept for inflating items in createItemView.
     */
    private Context context;

    public WeightLinearlayout(Context context) {
        this(context, null);
    }

    public WeightLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass and overrides the weight of 1 that setDatas gives each item,
        // so children always split the row equally. Params are set only when the weight changes:
        // setting them asks for another layout pass, so setting them on every pass never settles.
        setWeightSum(1f);
        LinearLayout.LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: three children give each a weight of about 0.333. With no children the float
        // division yields Infinity, but the loop below then does not run.
        itemLayoutParams.weight = 1f / getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).weight != itemLayoutParams.weight) {
                // One LayoutParams instance is shared by every child it is applied to in this
                // pass.
                getChildAt(i).setLayoutParams(itemLayoutParams);
            }
        }
    }

    /**
     * 为LinearLayout填充子控件
     */
    public void setDatas(ArrayList<CustomProductParam> customProductParams) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // A null or empty list leaves the layout with no items.
        if (customProductParams != null && customProductParams.size() > 0) {
            for (int i = 0; i < customProductParams.size(); i++) {
                // Color.parseColor throws IllegalArgumentException when getColor returns a string
                // it does not recognise as a colour.
                LinearLayout itemLayout = createItemView();
                ((TextView)itemLayout.findViewById(R.id.tv_color))
                        .setBackgroundColor(Color.parseColor(customProductParams.get(i).getColor()));
                ((TextView)itemLayout.findViewById(R.id.tv_name))
                    .setText(customProductParams.get(i).getWeightName()
                        + ":" + customProductParams.get(i).getWeightValue() + "%");
                addView(itemLayout);
                // Read after addView, because the item is inflated without a parent and only gets
                // LinearLayout params when it is added.
                LayoutParams itemLayoutParams = (LayoutParams) itemLayout.getLayoutParams();
                itemLayoutParams.weight = 1f;
                itemLayout.setLayoutParams(itemLayoutParams);
            }
            requestLayout();
        }
    }

    public void updateWeightTexts(ArrayList<CustomProductParam> customProductParams) {

        // Each index must have a child, since getChildAt returns null for an index past the child
        // count.
        for (int i=0; i<customProductParams.size(); i++){

            ((TextView)((LinearLayout)getChildAt(i)).findViewById(R.id.tv_name))
                    .setText(customProductParams.get(i).getWeightName()
                            + ":" + customProductParams.get(i).getWeightValue() + "%");
        }
    }

    private LinearLayout createItemView() {
        return (LinearLayout) LayoutInflater.from(context).inflate(R.layout.weight_linearlayout_item, null, false);
    }
}

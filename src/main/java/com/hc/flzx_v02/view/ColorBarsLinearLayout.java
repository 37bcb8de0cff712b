/*
 * Rebuilds its children in setDatas as one ConditionWeightContainer per CustomProductParam,
 * filling name, unit, range, current values and colour; unit and colour come from WeightsView by
 * weight name. Each row reports changes and delete taps by condition name. The callbacks turn that
 * name into a list index by searching the list given to setDatas, then forward it to
 * RemoveItemViewListener as onItemDataChanged or onItemRemoved. Views are never removed here on a
 * delete; the listener only receives the position.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.hc.flzx_v02.bean.CustomProductParam;

import java.util.ArrayList;

public class ColorBarsLinearLayout extends LinearLayout {

    private Context context;
    public interface RemoveItemViewListener {
        void onItemRemoved(int position);
        void onItemDataChanged(int position,int min,int max);
    }
    private RemoveItemViewListener removeItemViewListener;

    public ColorBarsLinearLayout(Context context) {
        this(context,null);
    }

    public ColorBarsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0 );
    }

    public ColorBarsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }



    public RemoveItemViewListener getRemoveItemViewListener() {
        return removeItemViewListener;
    }

    public void setRemoveItemViewListener(RemoveItemViewListener removeItemViewListener) {
        this.removeItemViewListener = removeItemViewListener;
    }

    /**
     * The callbacks hold this list itself, not a copy, so names are resolved against its contents
     * at the time each callback runs.
     */
    public void setDatas(final ArrayList<CustomProductParam> products){
        Log.d("setDatas", "setDatas: onccall");
        if(getChildCount() > 0){
            removeAllViews();
        }
        // A null or empty list leaves the layout with no children.
        if(products == null || products.size() <= 0){
            return;
        }

        for (int i = 0; i < products.size(); i++) {
            ConditionWeightContainer conditionWeightContainer = new ConditionWeightContainer(context);
            conditionWeightContainer.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            // The id is just the loop index as text.
            conditionWeightContainer.setConditionId("" + i);
            conditionWeightContainer.setConditionName(products.get(i).getWeightName());

            // The unit label is a fixed prefix followed by whatever WeightsView returns for the
            // weight name.
            conditionWeightContainer.setConditionUnit("单位:"+ WeightsView.getWeightUnit(products.get(i).getWeightName()));
            conditionWeightContainer.setMinProgress(products.get(i).getMin());
            conditionWeightContainer.setMaxProgress(products.get(i).getMax());
            // For the weight named "降雨", a non-zero current minimum is reset to 0 in the caller's
            // own object. This matches ConditionWeightContainer hiding the left cursor for that
            // name.
            if("降雨".equals(products.get(i).getWeightName()) && products.get(i).getCurrentMin() != 0){
                products.get(i).setCurrentMin(0);
            }
            conditionWeightContainer.setCurrentMin(products.get(i).getCurrentMin());
            conditionWeightContainer.setCurrentMax(products.get(i).getCurrentMax());
            conditionWeightContainer.setProgressColor(WeightsView.getWeightColor(products.get(i).getWeightName()));
            conditionWeightContainer.setDataChangeListener(new ConditionWeightContainer.DataChangeListener() {
                @Override
                public void onDataChanged(String conditionName, int min, int max) {
                    if(removeItemViewListener != null){
                        // The search finds the first param whose name matches. With duplicate
                        // names, the first index is always reported; with no match, nothing is
                        // reported.
                        int position = -1;
                        for (int j = 0; j < products.size(); j++) {
                            if(products.get(j).getWeightName().equals(conditionName)){
                                position = j;
                                break;
                            }
                        }
                        if(position >= 0){
                            removeItemViewListener.onItemDataChanged(position,min,max);
                        }
                    }
                }
            });
            conditionWeightContainer.setOnConditionDeleteClickListener(new ConditionWeightContainer.ConditionDeleteClickListener() {
                @Override
                public void onDeleteClick(String conditionName) {
                    if(removeItemViewListener != null){
                        // Uses the same name-to-index search as the data callback.
                        int position = -1;
                        for (int j = 0; j < products.size(); j++) {
                            if(products.get(j).getWeightName().equals(conditionName)){
                                position = j;
                                break;
                            }
                        }
                        if(position >= 0){
                            removeItemViewListener.onItemRemoved(position);
                        }
                    }
                }
            });
            addView(conditionWeightContainer);
        }

        requestLayout();
    }
}

/*
 * A row inflated from condition_weight_container with a name label, a unit label, a delete icon
 * and a NormalCursorView range selector. Setters store each value and push it into the child
 * views, so they rely on initViews, which both constructors call. Selector changes arrive in
 * onValuesChanged and go out through DataChangeListener with the displayed name. A tap on the
 * delete icon goes out through ConditionDeleteClickListener with the stored conditionName.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;

public class ConditionWeightContainer extends RelativeLayout implements View.OnClickListener, NormalCursorView.OnDataChangeListener {

    private TextView nameView;
    private TextView unitView;
    private ImageView deleteView;
    private NormalCursorView cursorView;

    private String conditionId;
    private String conditionName;
    private String conditionUnit;
    private int minProgress;
    private int maxProgress;
    private int progressColor = Color.RED;

    private DataChangeListener dataChangeListener;
    private ConditionDeleteClickListener deleteClickListener;

    public interface DataChangeListener {
        void onDataChanged(String conditionName, int min, int max);
    }

    public interface ConditionDeleteClickListener {
        void onDeleteClick(String conditionName);
    }

    public ConditionWeightContainer(Context context) {
        super(context);
        initViews();
    }

    public ConditionWeightContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
        nameView.setText(conditionName);
        Log.e("duole", "name = " + conditionName);
        // Hiding the left cursor for "降雨" is not reversed if a different name is set later.
        if("降雨".equals(conditionName)){
            cursorView.hideLeftCursor();
        }
    }

    public String getConditionUnit() {
        return conditionUnit;
    }

    public void setConditionUnit(String conditionUnit) {
        this.conditionUnit = conditionUnit;
        unitView.setText(conditionUnit);
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        cursorView.setMin(minProgress);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        cursorView.setMax(maxProgress);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        cursorView.setValueColor(progressColor);
    }

    private void initViews() {
        // With attachToRoot true, the returned view is this layout, and the lookups search the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.condition_weight_container, this, true);
        nameView = (TextView) view.findViewById(R.id.condition_name);
        unitView = (TextView) view.findViewById(R.id.condition_unit);
        deleteView = (ImageView) view.findViewById(R.id.delete);
        cursorView = (NormalCursorView) view.findViewById(R.id.ideal_selector);
        // This row listens to both the selector and the delete icon, and routes them to
        // onValuesChanged and onClick.
        cursorView.setDataChangeListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.delete:
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(conditionName);
                }
                break;
        }
    }

    public void setOnConditionDeleteClickListener(ConditionDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @Override
    public void onValuesChanged(int min, int max) {
        if (dataChangeListener != null) {
            // The key is the label text; setConditionName sets it together with conditionName.
            dataChangeListener.onDataChanged(nameView.getText().toString(), min, max);
        }
    }

    private int currentMin;
    private int currentMax;

    /**
     * Pushed to the selector's left value; setMinProgress sets the lower bound of the range
     * instead.
     */
    public void setCurrentMin(int currentMin) {
        this.currentMin = currentMin;
        cursorView.setLeftValue(currentMin);
    }

    public void setCurrentMax(int currentMax) {
        this.currentMax = currentMax;
        cursorView.setRightValue(currentMax);
    }
}

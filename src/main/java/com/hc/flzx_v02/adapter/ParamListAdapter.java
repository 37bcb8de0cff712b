/*
 * Holds a list of parameters whose weights are kept summing to 100 as entries are added, replaced
 * or removed. Row layout is left to subclasses.
 */
package com.hc.flzx_v02.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.hc.flzx_v02.bean.CustomProductParam;

import java.util.ArrayList;

public abstract class ParamListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private ArrayList<CustomProductParam> params = new ArrayList<>();

    public ParamListAdapter() {
        // Stable ids must be set before any observer registers, which is why this call is made in
        // the constructor.
        setHasStableIds(true);
    }

    public ArrayList<CustomProductParam> getDatas() {
        return params;
    }

    public void addData(CustomProductParam param) {
        // The first entry takes all 100 points. After that, each entry above 1 gives up one point
        // to the new one; for example, [60, 40] becomes [59, 39] and the new entry gets 2.
        if (params.size() == 0) {
            param.setWeightValue(100);
        } else if (params.size() >= 1) {
            int genAll = 0;
            for (int i = 0; i < params.size(); i++) {
                int keep = params.get(i).getWeightValue();
                if (keep > 1) {
                    params.get(i).setWeightValue(--keep);
                    genAll++;
                }
            }

            param.setWeightValue(genAll);
        }


        params.add(param);

        notifyDataSetChanged();
    }

    public void setDatas(ArrayList<CustomProductParam> params) {
        int allweight = 0;
        for (int i = 0; i < params.size(); i++) {
            allweight += params.get(i).getWeightValue();
        }
        // A list whose weights do not total exactly 100 is ignored without notice. An accepted
        // list is kept as the same object, not copied.
        if (allweight == 100) {
            this.params = params;
            notifyDataSetChanged();
        }
    }

    public void removeData(int position) {
        if (position < params.size() && position >= 0) {
            int will = params.get(position).getWeightValue();

            params.remove(position);

            if (params.size() > 0) {
                // The removed weight is shared evenly, and the remainder is handed out one point
                // each, starting from the last entry and working backwards. Removing 40 from [40,
                // 30, 20, 10] gives 13 to each entry with 1 left over, so the result is [43, 33,
                // 24].
                int every = will / params.size();
                int remain = will % params.size();

                for (int i = 0; i < params.size(); i++) {
                    int weight = params.get(i).getWeightValue();
                    weight += every;
                    params.get(i).setWeightValue(weight);
                }

                for (int i = params.size() - 1; i >= 0; i--) {
                    if (remain > 0) {
                        int weight = params.get(i).getWeightValue();
                        weight++;
                        params.get(i).setWeightValue(weight);
                        remain--;
                    }
                }
            }

            notifyDataSetChanged();

        }
    }

    public void updateItem(int position, int currentMin, int currentMax) {
        if (position < params.size() && params != null) {
            // Stores the range without notifying the adapter, so this call does not redraw the
            // row.
            params.get(position).setCurrentMin(currentMin);
            params.get(position).setCurrentMax(currentMax);
        }
    }

    @Override
    public long getItemId(int position) {
        Log.d("Sticky-header", "getItemId: ");
        return params.size() == 0 ? -1 : 1000;
    }

    @Override
    public int getItemCount() {
        if (params.size() == 0) {
            Log.d("Sticky-header", "getItemCount: 2");
            return 2;
        }
        Log.d("Sticky-header", "getItemCount: " + params.size());
        return 2;
    }

}

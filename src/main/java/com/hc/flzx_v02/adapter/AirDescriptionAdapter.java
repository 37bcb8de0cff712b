/*
 * Shows rows that each hold a best-clock text, a date and a colored grade badge. setItems copies
 * the given entries into the adapter's own list and refreshes it. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, which inflate one row layout and fill
 * it by position. A click listener reports the row's current layout position, but only if it was
 * set before the rows were bound.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.ProductDetailActivity;
import com.hc.flzx_v02.view.GradeView;

import java.util.ArrayList;
import java.util.List;

public class AirDescriptionAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_EXTRA = 1;

    private List<ProductDetailActivity.AirDescription> items = new ArrayList<ProductDetailActivity.AirDescription>();


    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AirDescriptionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // The view type is passed on, but createHolder ignores it, so every row uses the same
        // layout.
        return createHolder(parent, pos);
    }

    /**
     * Copies the elements one by one into the adapter's own list, so later changes to the caller's
     * list do not reach the adapter until setItems runs again; a null argument throws.
     */
    public void setItems(List<ProductDetailActivity.AirDescription> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        for (int i = 0; i < items.size(); ++i) {
            this.items.add(items.get(i));
        }
        this.notifyDataSetChanged();
    }

    public AirDescriptionAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AirDescriptionHolder createHolder(ViewGroup parent, int pos) {
        return new AirDescriptionHolder(inflater.inflate(R.layout.item_guihua, parent, false));
    }

    public void bindHolder(AirDescriptionHolder holder, int pos) {
        holder.clockText.setText(items.get(pos).getBestClock());
        holder.dateText.setText(items.get(pos).getDate());
        holder.gradeView.setGradeText(items.get(pos).getGrade());
        // The grade text picks the badge color: 差 is red, 良 is yellow and 优 is green. Any other
        // grade leaves whatever color the recycled view last had, and a null grade throws here.
        if (items.get(pos).getGrade().equals("差")) {
            holder.gradeView.setGradeBackgroundColor(Color.parseColor("#f33651"));
        }
        if (items.get(pos).getGrade().equals("良")) {
            holder.gradeView.setGradeBackgroundColor(Color.parseColor("#f5db2c"));
        }
        if (items.get(pos).getGrade().equals("优")) {
            holder.gradeView.setGradeBackgroundColor(Color.parseColor("#49f241"));
        }
        // The listener is attached only if it was set before this bind. The click reads
        // getLayoutPosition when it happens, so the reported index follows any later moves of the
        // row.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AirDescriptionHolder extends RecyclerView.ViewHolder {
        TextView clockText, dateText;
        GradeView gradeView;

        public AirDescriptionHolder(View itemView) {
            super(itemView);
            clockText = (TextView) itemView.findViewById(R.id.id_num);
            gradeView = (GradeView) itemView.findViewById(R.id.gradetv);
            this.dateText = (TextView) itemView.findViewById(R.id.id_date);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

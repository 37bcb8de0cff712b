/*
 * Shows saved locations as rows with an address line, a province-city-county line and a
 * latitude/longitude line. Clicks and long clicks on a row are passed to two optional Consumer2
 * callbacks, along with the row view and its current adapter position. The first row is protected:
 * a long click on it only shows a toast saying it can't be deleted, and the long-click callback is
 * skipped.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.e.Callbacks.Consumer2;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.SingleTypeRecyclerAdapter;
import com.hc.library.widget.toast.AppToast;

import java.util.List;

public class LocationAdapter extends SingleTypeRecyclerAdapter<LocationInfo> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder)holder, position);
    }

    public LocationAdapter(Context context) {
        super(context);
    }

    public LocationAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.item_my_location, container, false);
    }

    /**
     * Both callbacks may stay null; each handler checks before calling.
     */
    private Consumer2<View, Integer> itemClickListener;

    private Consumer2<View, Integer> itemLongClickListener = null;

    public void setItemClickListener(Consumer2<View, Integer> listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(Consumer2<View, Integer> listener) {
        this.itemLongClickListener = listener;
    }

    private View.OnClickListener clickListener;

    public void setClickListener( View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void bindItem(final CommonViewHolder holder, final int position) {
        LocationInfo info = (LocationInfo) getItem(position);
        holder.setText(R.id.tv_address1, info.getAddress());
        // The three region parts are joined with single spaces.
        holder.setText(R.id.tv_address2, info.getProvince() + " " + info.getCity() + " " + info.getCounty());
        // The label lists latitude first, then longitude.
        holder.setText(R.id.tv_address3, "纬度:" + info.getLat() + ",经度:" + info.getLon());
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the long click happens rather than taken from bind
                // time, so the check and the callback see the row's current place after inserts or
                // removals.
                if (holder.getAdapterPosition() == 0) {
                    AppToast.makeText(getContext(), "不可删除", Toast.LENGTH_LONG).show();
                } else if (itemLongClickListener != null) {
                    itemLongClickListener.accept(holder.getRootView(), holder.getAdapterPosition());
                }
                // Returning true consumes the long press in every branch, including the protected
                // first row.
                return true;
            }
        });
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the long-click handler, this reports the adapter position at tap time, not
                // the bound position.
                if (itemClickListener != null)
                    itemClickListener.accept(holder.getRootView(), holder.getAdapterPosition());
            }
        });
    }
}

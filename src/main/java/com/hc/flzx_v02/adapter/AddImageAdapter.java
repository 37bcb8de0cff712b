/*
 * Shows a grid of image file paths, followed by one extra trailing cell used to add a picture.
 * getItemCount reports one more than the data list, and getItemViewType marks that last slot as
 * type 0 and every other slot as type 1. createView and bindItem both branch on that type. Taps on
 * any cell's root view, and on the add cell's button, go to one OnItemClickListener with the
 * position read back from the view's tag.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.SingleTypeRecyclerAdapter;

import java.io.File;
import java.util.List;

public class AddImageAdapter extends SingleTypeRecyclerAdapter implements View.OnClickListener {

    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder)holder, position);
    }

    public AddImageAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add cell. With two paths the count is 3, so position 2
        // gives type 0 and positions 0 and 1 give type 1. An empty list still yields one add cell
        // at position 0.
        return position == getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add cell, beyond the items held by the base adapter.
        return super.getItemCount() + 1;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return viewType == 1 ? inflater.inflate(R.layout.img_grid_item, container, false) :
                inflater.inflate(R.layout.img_add, container, false);
    }

    @Override
    public void bindItem(final CommonViewHolder holder, int position) {

        // Only image cells index into the data list. The add cell's position equals the list size,
        // so it must not reach getItem.
        if (getItemViewType(position) == 1) {
            Picasso.with(getContext())
                    .load(new File((String) getItem(position)))
                    .resize(150, 150).centerCrop()
                    .placeholder(R.mipmap.empty)
                    .into((ImageView)holder.findView(R.id.id_item_image));
        }else {
            holder.findView(R.id.rl_suggest_addpic).setOnClickListener(this);
        }
        // onClick passes this tag to the listener, so it is set on every bind; a recycled view
        // would otherwise report the position it held before.
        holder.getRootView().setTag(position);
        holder.getRootView().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null){
            itemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

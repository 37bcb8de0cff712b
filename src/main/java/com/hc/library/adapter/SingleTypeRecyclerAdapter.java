/*
 * Fixes the holder type to CommonViewHolder, so subclasses supply only createView for the row
 * layout and bindItem for the data. onBindViewHolder casts every holder to CommonViewHolder before
 * passing it on.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能：SingleType（单一类型的适配器）
 */
public abstract class SingleTypeRecyclerAdapter<D> extends BaseRecyclerAdapter<D, CommonViewHolder>{

    public SingleTypeRecyclerAdapter(Context context) {
        super(context);
    }

    public SingleTypeRecyclerAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public CommonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType){
        return new CommonViewHolder(createView(inflater, parent, viewType));
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    /**
     * The default does nothing, so rows stay unbound unless a subclass overrides it.
     */
    public void bindItem(CommonViewHolder holder, int position){
    }
}

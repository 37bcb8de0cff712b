/*
 * Backs a ListView with a list of T. The list is created on the first add or remove if no list was
 * given. getView calls the subclass's createView only when no recycled row is passed in, and wraps
 * the new row in a CommonViewHolder stored as the view's tag. It then calls bindView with the
 * position on every call. Each mutator changes the list and calls notifyDataSetChanged so the
 * ListView redraws.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hc.library.util.ListDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 功能：ListView 通用适配器；
 */

public abstract class BaseListAdapter<T> extends BaseAdapter implements ListDataSource<T> {
    private Context context;
    /**
     * This is null until setItems, the list-taking constructor or the first mutator sets it;
     * getCount and getItem treat null as an empty list.
     */
    private List<T> items;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, Class<T> type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> items, Class<T> type) {
        this(context, type);
        this.items = items;
    }

    /***
     * 设置集合
     */
    public void setItems(List<T> items) {
        // The caller's list itself is kept, not a copy, so later addItem or removeItem calls
        // change that same list, and it must be mutable for them to work.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 设置集合
     */
    public void setItems(Collection<T> items) {
        // Copying lets any Collection, such as a Set, be read by index through getItem.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * 设置集合
     *
     * @param items 数组
     *
     */
    public void setItems(T items[]) {
        // Copies the array into a new ArrayList, so addItem, insertItem and removeItem can grow and
        // shrink the adapter's list afterwards.
        this.items = new ArrayList<>(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // With a list present, the position must be in 0..size-1 or List.get throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public boolean removeItem(Object item) {
        boolean result = getOrCreateItems().remove(item);
        if (result) {
            this.notifyDataSetChanged();
        }
        return result;

    }

    @Override
    public T removeItem(int index) {
        T item = getOrCreateItems().remove(index);
        // A removed element that was null does not trigger a redraw.
        if (item != null) {
            this.notifyDataSetChanged();
        }
        return item;
    }

    /**
     * 添加数据
     */
    public BaseListAdapter<T> addItem(T item) {
        if (getOrCreateItems().add(item)) {
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 添加数据
     */
    public BaseListAdapter<T> insertItem(int index, T item) {
        // The index may be 0..size; an index of size appends, and anything outside that range
        // makes the list throw.
        getOrCreateItems().add(index, item);
        notifyDataSetChanged();
        return this;
    }

    public BaseListAdapter<T> addItems(Collection<T> items) {
        // addAll returns false for an empty collection, so an empty add causes no redraw.
        if (getOrCreateItems().addAll(items)) {
            notifyDataSetChanged();
        }
        return this;
    }

    public BaseListAdapter<T> insertItems(int index, Collection<T> items) {
        if (getOrCreateItems().addAll(index, items)) {
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 创建数据集合
     */
    private List<T> getOrCreateItems() {
        if (this.items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    /**
     * 创建布局
     */
    public abstract View createView(int itemViewType, LayoutInflater inflater, ViewGroup parent);

    /**
     * 绑定数据
     */
    public abstract void bindView(int position, CommonViewHolder viewHolder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder set when it was first created, so
            // createView runs once per new row rather than on every bind.
            holder = (CommonViewHolder) convertView.getTag();
        } else {
            // BaseAdapter's getItemViewType returns 0 unless it is overridden, so by default every
            // row gets the same type.
            convertView = createView(getItemViewType(position), inflater, parent);
            holder = new CommonViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindView(position, holder);
        return convertView;
    }

}

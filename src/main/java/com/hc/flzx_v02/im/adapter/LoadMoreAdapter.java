/*
 * Base RecyclerView adapter that wraps a list of items and can add one trailing footer row showing
 * a progress bar or an end-of-data message. Each position's view type is a layout resource id: the
 * footer layout for the last position when the footer is on, otherwise the subclass's
 * getItemLayout, where -1 makes createHolder ask the subclass to build the view in code.
 * bindHolder handles the footer itself and hands every other position, with its item, to the
 * subclass's bindItem. Views inside a row are looked up through BaseViewHolder, which caches them
 * by id.
 */
package com.hc.flzx_v02.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.flzx_v02.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义适配器
 * 带刷新和加载更多
 * 带点击事件
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    private boolean hasFooter;
    private List<T> items;

    /**
     * Footer holder and views, captured when the footer row is created and reused by bindHolder.
     */
    private BaseViewHolder footerHolder;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * The footer's text as inflated, restored whenever endOfData goes back to false.
     */
    private CharSequence footerDefaultText;
    /**
     * When true the footer hides its progress bar and shows the last-page text; changed through
     * setEndOfData.
     */
    private boolean endOfData;

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public LoadMoreAdapter(Context context, List<T> data, boolean footer) {
        this.context = context;
        // A null list becomes an empty one; a non-null list is kept by reference, so addItem and
        // addItems change the caller's list.
        if (data == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = data;
        }
        this.hasFooter = footer;
    }


    //刷新添加新的条目
    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    //刷新添加到列表
    public void addItems(List<T> sources, boolean freshListView) {
        // true replaces the contents, false appends to them; either way the whole list is redrawn.
        if (freshListView) {
            this.items.clear();
        }
        this.items.addAll(sources);
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer and 10 items the count is 11, and position 10 gets the footer layout.
        return hasFooter && position == getItemCount() - 1 ? R.layout.rv_footer_layout : getItemLayout();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int layoutResId) {
        View viewItem = null;
        // -1 means the subclass builds the view in createItemView.
        if (layoutResId == -1)
            viewItem = createItemView();
        else {
            viewItem = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        if (viewItem == null){
            return null;
        }
        BaseViewHolder viewHolder = new BaseViewHolder(viewItem);
        // Only a footer holder's views are captured; if more than one footer holder is created,
        // the fields point at the latest.
        if (layoutResId == R.layout.rv_footer_layout) {
            footerHolder = viewHolder;
            footerProgress = footerHolder.findView
                    (R.id.pb_pagerload_footer_rv, ProgressBar.class);
            footerText = footerHolder.findView
                    (R.id.tv_pagerload_footer_rv, TextView.class);
            footerDefaultText = footerText.getText();
        }
        return viewHolder;
    }


    protected static class BaseViewHolder extends RecyclerView.ViewHolder {
        private WeakReference<View> viewRef;
        private SparseArray<View> views;

        public BaseViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<View>();
            viewRef = new WeakReference<View>(itemView);
        }

        public <I> I findView(int id, Class<I> clazz) {
            // The first lookup of an id searches the row with findViewById and caches the result,
            // later ones read the SparseArray; cast throws ClassCastException when the view is not
            // of clazz.
            View childView = views.get(id, null);
            if (childView == null) {
                View rootView = viewRef.get();
                childView = rootView.findViewById(id);
                views.put(id, childView);
            }
            return clazz.cast(childView);
        }

        public <R> R getRootView(Class<R> clazz) {
            return clazz.cast(viewRef.get());
        }
    }

    public void bindHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder == null)
            return;
        // With a footer the last position is the footer, so getItem is never asked for the index
        // one past the list.
        if (hasFooter && position >= getItemCount() - 1) {
            if (endOfData) {
                footerProgress.setVisibility(View.GONE);
                footerText.setText("已是最后一页数据...");
            } else {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(footerDefaultText);
            }
            return;
        }
        bindItem(viewHolder, getItem(position), position);
    }

    public abstract View createItemView();

    public abstract int getItemLayout();

    public boolean isFooterEnabled() {
        return hasFooter;
    }

    @Override
    public int getItemCount() {
        // The footer adds one position after the items.
        return hasFooter ? items.size() + 1 : items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * 是否是最后一页数据
     *
     * @param endOfData
     */
    public void setEndOfData(boolean endOfData) {
        // Redraws the whole list so the footer picks up the new state.
        this.endOfData = endOfData;
        notifyDataSetChanged();
    }

    public abstract void bindItem(BaseViewHolder viewHolder, Object data, int position);


    /**
     * Listener base holding a row position and a map of row data that subclasses read on click or
     * long click; the map is held by reference, so callers can update its entries in place.
     */
    public static abstract class ItemClickListener implements
            View.OnClickListener, View.OnLongClickListener {
        private int position;
        private Map<String, Object> data;

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public ItemClickListener(int position, Map<String, Object> data) {
            this.position = position;
            this.data = data;
        }
    }
}

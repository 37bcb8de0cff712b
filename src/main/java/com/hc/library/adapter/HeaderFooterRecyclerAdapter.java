/*
 * Adds at most one header row before the data rows and one footer row after them. A private helper
 * holds the two views. A header or footer counts only while its view is non-null, so setting or
 * clearing one changes getItemCount and getItemViewType together, and the helper then calls
 * notifyDataSetChanged. The two negative view types mark those rows: inflateViewHolder wraps the
 * stored view instead of calling createView. bindItem sends them to onBindHeader or onBindFooter,
 * while data rows reach onBindItem with the position shifted back past the header.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<D> extends SingleTypeRecyclerAdapter<D> implements HeaderFooterDelegate {
    /**
     * These must differ from every type getItemType returns for data rows; that default is 0.
     */
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER = -3;
    /**
     * This is assigned only after super(context, items) returns, so it is still null while the
     * base constructor runs.
     */
    private HeaderFooterDelegate headerFooter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    public HeaderFooterRecyclerAdapter(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerAdapter(Context context, List items) {
        super(context, items);
        // The helper gets this adapter, so setHeaderView and setFooterView call
        // notifyDataSetChanged on it.
        headerFooter = new HeaderFooterHelper(context, this);
    }

    @Override
    public CommonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                // Every holder of this type wraps the one stored header View; nothing new is
                // inflated.
                view = headerFooter.getHeaderView();
                break;
            case TYPE_FOOTER:
                view = headerFooter.getFooterView();
                break;
            default:
                view = createView(inflater, parent, viewType);
                break;
        }
        if (view != null) {
            return new CommonViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void bindItem(CommonViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeader(holder);
                break;
            case TYPE_FOOTER:
                onBindFooter(holder);
                break;
            default:
                // Data index: with a header, adapter position 1 is data item 0; without a header,
                // the positions match.
                onBindItem(holder, hasHeader() ? position - 1 : position);
                break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The header is checked first. With a header, a footer and 3 items, the count is 5:
        // position 0 is the header, 4 is the footer and 1 to 3 are data. With no items, position 1
        // is the footer.
        if (position == 0 && hasHeader()) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && hasFooter()) {
            return TYPE_FOOTER;
        }
        // getItemType receives the adapter position, not the data index.
        return getItemType(position);
    }

    public int getItemType(int position) {
        // Neither superclass overrides getItemViewType, so this returns 0 from
        // RecyclerView.Adapter and all data rows share one type.
        return super.getItemViewType(position);
    }

    protected void onBindHeader(CommonViewHolder holder) {
    }

    protected void onBindFooter(CommonViewHolder holder) {
    }

    /**
     * The position passed in is already the index into the data list, with the header offset
     * removed.
     */
    protected abstract void onBindItem(CommonViewHolder holder, int position);

    @Override
    public BaseRecyclerAdapter addItem(Object item) {
        // Unchecked cast: the parameter is Object, so callers holding a raw adapter reach it too.
        return super.addItem((D) item);
    }

    @Override
    public int getItemCount() {
        // The data size plus one for each view present; for example, 3 items with both a header
        // and a footer gives 5.
        int count = super.getItemCount();
        if (hasHeader()) {
            count += 1;
        }
        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    @Override
    public void setHeaderLayout(@LayoutRes int layoutResId) {
        headerFooter.setHeaderLayout(layoutResId);
    }

    @Override
    public void setHeaderView(View headerView) {
        headerFooter.setHeaderView(headerView);
    }

    @Override
    public void setFooterLayout(@LayoutRes int layoutResId) {
        headerFooter.setFooterLayout(layoutResId);
    }

    @Override
    public void setFooterView(View footerView) {
        headerFooter.setFooterView(footerView);
    }

    @Override
    public View getHeaderView() {
        return headerFooter.getHeaderView();
    }

    @Override
    public View getFooterView() {
        return headerFooter.getFooterView();
    }

    @Override
    public View findHeaderViewById(@IdRes int id) {
        return headerFooter.findHeaderViewById(id);
    }

    @Override
    public <V extends View> View findHeaderView(@IdRes int id, Class<V> clazz) {
        return headerFooter.findHeaderView(id, clazz);
    }

    @Override
    public View findFooterViewById(@IdRes int id) {
        return headerFooter.findFooterViewById(id);
    }

    @Override
    public <V extends View> View findFooterView(@IdRes int id, Class<V> clazz) {
        return headerFooter.findFooterView(id, clazz);
    }

    @Override
    public int getHeaderCount() {
        // BaseRecyclerAdapter's notify calls use this, so a change at data index i notifies
        // position i + 1 while a header is shown.
        return hasHeader() ? 1 : 0;
    }

    @Override
    public void setContainer(ViewGroup container) {
        headerFooter.setContainer(container);
    }

    private boolean hasFooter() {
        return headerFooter.getFooterView() != null;
    }

    /**
     * Presence means only that the view is non-null, so setHeaderView(null) removes the header
     * row.
     */
    private boolean hasHeader() {
        return headerFooter.getHeaderView() != null;
    }

    private static class HeaderFooterHelper implements HeaderFooterDelegate {
        Context context;
        LayoutInflater inflater;
        RecyclerView.Adapter adapter;
        View headerView, footerView;
        ViewGroup container;
        /**
         * These are per-view id caches. Each is cleared when its view is replaced, so children of
         * an old header or footer are never returned.
         */
        SparseArray<View> headerCache,footerCache;

        HeaderFooterHelper(@NonNull Context context, RecyclerView.Adapter adapter) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.adapter = adapter;
        }

        @Override
        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void setHeaderLayout(@LayoutRes int layoutResId) {
            // The view is inflated against the container for layout params but not attached. If
            // setContainer was never called, the container is null and the root's layout
            // attributes have no parent to apply to.
            setHeaderView(inflater.inflate(layoutResId, container, false));
        }

        @Override
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            headerCache = null;
            notifyAdapter();
        }

        @Override
        public void setFooterLayout(@LayoutRes int layoutResId) {
            setFooterView(inflater.inflate(layoutResId, container, false));
        }

        @Override
        public void setFooterView(View footerView) {
            this.footerView = footerView;
            footerCache = null;
            notifyAdapter();
        }

        private void notifyAdapter() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public View getHeaderView() {
            return headerView;
        }

        @Override
        public View getFooterView() {
            return footerView;
        }

        @Override
        public View findHeaderViewById(@IdRes int id) {
            return findCachedView(headerView, id);
        }

        @Override
        public <V extends View> View findHeaderView(int id, Class<V> clazz) {
            View view = findHeaderViewById(id);
            // The cast throws ClassCastException on a wrong type, and the result is typed only as
            // View.
            return view == null ? null : clazz.cast(view);
        }

        @Override
        public View findFooterViewById(@IdRes int id) {
            return findCachedView(footerView, id);
        }

        @Override
        public <V extends View> View findFooterView(int id, Class<V> clazz) {
            View view = findFooterViewById(id);
            return view == null ? null : clazz.cast(view);
        }

        private View findCachedView(View root, @IdRes int id) {
            if (root == null) {//no view.
                return null;
            }
            View view;
            // The cache is chosen by comparing root with headerView; any other root, including the
            // footer, uses the footer cache.
            if (root.equals(headerView)) {
                // indexOfKey returns -1 when the id isn't cached. Misses are never stored, so an
                // id missing from the view is searched again on every call.
                if (headerCache == null || headerCache.indexOfKey(id) == -1) {
                    //no cached view before.
                    view = headerView.findViewById(id);
                    if (view != null) {
                        if (headerCache == null) {
                            headerCache = new SparseArray<>();
                        }
                        headerCache.append(id, view);
                    }
                } else {
                    //get cached view
                    view = headerCache.get(id);
                }
            } else {
                if (footerCache == null || footerCache.indexOfKey(id) == -1) {
                    view = footerView.findViewById(id);
                    if (view != null) {
                        if (footerCache == null) {
                            footerCache = new SparseArray<>();
                        }
                        footerCache.append(id, view);
                    }
                } else {
                    view = footerCache.get(id);
                }
            }
            return view;
        }

    }
}

/*
 * Holds the list of D behind a RecyclerView and turns each mutation into the matching notify call.
 * Positions are shifted by getHeaderCount so that subclasses with a row before the data report the
 * right adapter positions. View holders come from the subclass's inflateViewHolder, using one
 * shared inflater. onDataChanged runs as a hook after each change that goes through. setItems,
 * called by the constructor, swaps null for an empty list, so items is non-null from construction
 * on.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hc.library.util.ListDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends CommonViewHolder> extends RecyclerView.Adapter implements ListDataSource<D> {
    private LayoutInflater inflater;
    private Context context;
    private List<D> items;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<D> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // setItems runs inside the constructor, so a subclass's onDataChanged override is called
        // before that subclass's own fields are assigned.
        setItems(items);
    }

    public Context getContext() {
        return context;
    }

    public abstract VH inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public void setItems(Collection<D> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A List is kept as is and shared with the caller; any other collection, such as a Set, is
        // copied into an ArrayList.
        if (items instanceof List) {
            this.items = (List<D>) items;
        } else {
            this.items = new ArrayList<>(items);
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public D getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * add one item
     */
    public BaseRecyclerAdapter addItem(D item) {
        if (items.add(item)) {
            // This is the new item's adapter position: with one header and 3 items after the add,
            // 3 - 1 + 1 = 3.
            notifyItemInserted(items.size() - 1 + getHeaderCount());//need offset index
            onDataChanged();
        }
        return this;
    }

    /**
     * add one item at index
     */
    public BaseRecyclerAdapter insertItem(int index, D item) {
        items.add(index, item);
        notifyItemInserted(getHeaderCount() + index);
        onDataChanged();
        return this;
    }

    /**
     * notify from last index
     */
    public BaseRecyclerAdapter addItems(Collection<D> items) {
        // The old size is read before addAll, so the inserted range starts there. For example,
        // with size 5 and one header, adding 2 items notifies 2 inserts from position 6.
        int lastIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(lastIndex + getHeaderCount(), items.size());
        onDataChanged();
        return this;
    }

    /**
     * insert items at index
     */
    public BaseRecyclerAdapter insertItems(int index, Collection<D> items) {
        this.items.addAll(index, items);
        notifyItemRangeInserted(getHeaderCount() + index, items.size());
        onDataChanged();
        return this;
    }

    @Override
    public D removeItem(int index) {
        D removed = items.remove(index);
        // The data index is shifted by the header count, so with a header, removing index 0
        // notifies position 1.
        notifyItemRemoved(getHeaderCount() + index);
        onDataChanged();
        return removed;
    }

    @Override
    public boolean removeItem(Object item) {
        int index = items.indexOf(item);
        boolean removed = items.remove(item);
        // Removing by object redraws the whole list instead of sending a single-item notification.
        if (removed) {
            notifyDataSetChanged();
            onDataChanged();
        }
        return removed;
    }

    public List<D> getItems() {
        return items;
    }

    /**
     * it will be called when the data changed
     */
    protected void onDataChanged() {
    }

    /**
     * Being final means every holder is made by inflateViewHolder with this adapter's inflater;
     * onCreateViewHolder routes through here.
     */
    public final VH createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(inflater, parent, viewType);
    }

    /**
     * The base class has no header. HeaderFooterRecyclerAdapter returns 1 while a header view is
     * set, which shifts every notify position by one.
     */
    public int getHeaderCount(){
        return 0;
    }

}

/*
 * Puts a ListView inside a popup and forwards list editing to a BaseListAdapter supplied by a
 * subclass. The item list and the adapter may arrive in either order: items are held in a field,
 * and setAdapter pushes them into the adapter before attaching it to the ListView. After that,
 * setItems updates both the adapter and the field. The add, insert, get and remove methods talk
 * only to the adapter.
 */
package com.hc.library.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hc.library.R;
import com.hc.library.adapter.BaseListAdapter;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.ListDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Shows a ListView as the content. An item list set before any adapter is held and passed to the
 * adapter once setAdapter runs.
 */
public class AdapterPopupWindow<T> extends BasePopupWindow implements ListDataSource<T> {
    private BaseListAdapter<T> adapter;
    private ArrayList<T> items;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    public AdapterPopupWindow(Activity activity,int width,int height){
        super(activity,width,height);

        //列表
        listView = new ListView(activity);
        // Rows are separated by a 1dp line in the main background color, converted to pixels with
        // the application context.
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorMainBg)));
        listView.setDividerHeight(DensityUtils.dp2px(activity.getApplicationContext(),1.0F));
        listView.setBackgroundResource(android.R.color.white);
        setContentView(listView);
        //popupWindow动画
        setAnimationStyle(R.style.PopupAnimation);

    }

    public AdapterPopupWindow(Activity activity){
        this(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public AdapterPopupWindow(Activity activity,ArrayList<T> items){
        this(activity);
        // Stored only; nothing is shown until setAdapter hands these items to an adapter.
        this.items = items;
    }

    protected ListView getListView(){
        return listView;
    }

    /**
     * Held items are applied before the ListView sees the adapter, so the first layout already
     * shows them. A later call with a new adapter receives the same held list.
     */
    protected void setAdapter(@NonNull BaseListAdapter<T> adapter){
        if (items != null) {
            adapter.setItems(items);
        }
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Without an adapter the list is only held until setAdapter.
     */
    public void setItems(@NonNull ArrayList<T> items){
        if (adapter != null){
            adapter.setItems(items);
        }
        // The list is stored even when an adapter exists, so a replacement adapter passed to
        // setAdapter gets it too.
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Subclasses read this when handling their own row clicks; nothing here registers it on the
     * ListView.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener(){
        return itemClickListener;
    }

    /**
     * These list operations go straight to the adapter, so setAdapter must have run first.
     */
    @Override
    public AdapterPopupWindow<T> addItem(T item) {
        adapter.addItem(item);
        return this;
    }

    @Override
    public AdapterPopupWindow<T> insertItem(int atPosition, T item) {
        // A single item is wrapped in a one-element list so that insertion goes through the
        // adapter's bulk insert.
        adapter.insertItems(atPosition, Collections.singletonList(item));
        return this;
    }

    @Override
    public AdapterPopupWindow<T> addItems(Collection<T> items) {
        adapter.addItems(items);
        return this;
    }

    @Override
    public AdapterPopupWindow<T> insertItems(int atPosition, Collection<T> items) {
        adapter.insertItems(atPosition, items);
        return this;
    }

    @Override
    public T getItemAt(int index) {
        return adapter.getItemAt(index);
    }

    @Override
    public boolean removeItem(T item) {
        return adapter.removeItem(item);
    }
}

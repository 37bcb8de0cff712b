/*
 * Shows a list of text rows, each in a SlidingView that can slide open to reveal a delete button.
 * The adapter registers itself as every row's sliding listener: it remembers the most recently
 * opened row in openMenu and closes it when another row is touched or any row's text is tapped.
 * Item and delete taps go to the hosting context, which must implement OnSlidingItemListener. The
 * list starts with ten rows labelled 0 to 9 and changes only through insertItem and removeItem.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.view.SlidingView;

import java.util.ArrayList;
import java.util.List;

public class SlidingDeleteAdapter extends RecyclerView.Adapter<SlidingDeleteAdapter.SlidingViewHolder>
implements SlidingView.SlidingButtonListener{

    private Context context;
    private List<String> items = new ArrayList<>();
    private OnSlidingItemListener listener;
    private SlidingView openMenu = null;



    @Override
    public void onBindViewHolder(SlidingViewHolder holder, int position) {
        bindItem((SlidingViewHolder)holder, position);
    }

    @Override
    public SlidingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface OnSlidingItemListener{
        void onItemClick(View view, int position);
        void onDeleteClick(View view, int position);
    }

    public SlidingDeleteAdapter(Context context) {
        this.context = context;
        // The context is cast to the listener, so a context that doesn't implement
        // OnSlidingItemListener makes construction throw ClassCastException.
        listener = (OnSlidingItemListener) context;
        for (int i = 0; i < 10; i++) {
            items.add(i + "");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(final SlidingViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        holder.contentLayout.getLayoutParams().width = AppUtils.getScreenWidth(context);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a row is open, a tap on any text only closes it and is not reported as an
                // item click.
                if(hasOpenMenu()) {
                    closeMenu();
                } else {
                    // The layout position is read at tap time, so the reported position reflects
                    // inserts and removals made after this row was bound.
                    int n = holder.getLayoutPosition();
                    listener.onItemClick(v, n);
                }

            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete tap reports the row's current position; removing it is up to the
                // listener, for example through removeItem.
                int n = holder.getLayoutPosition();
                listener.onDeleteClick(v, n);
            }
        });
    }

    public SlidingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sliding_position, parent, false);
        return new SlidingViewHolder(view);
    }

    public void insertItem(int position) {
        // The new row gets a fixed label. notifyItemInserted shifts later rows without rebinding
        // them, which is why the click handlers look up positions at tap time.
        items.add(position, "添加项");
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    class SlidingViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup contentLayout;
        public TextView textView;
        public TextView deleteButton;

        /**
         * Every item view must be a SlidingView, since the constructor casts it to register this
         * adapter as its sliding listener.
         */
        public SlidingViewHolder(View itemView) {
            super(itemView);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.layout_content);
            textView = (TextView) itemView.findViewById(R.id.text);

            ((SlidingView) itemView).setSlidingButtonListener(SlidingDeleteAdapter.this);
        }
    }
    @Override
    public void onSlidingOpen(View view) {
        // Only the latest opened row is kept; closeMenu acts on this one.
        openMenu = (SlidingView) view;
    }
    /**
     * Touching the row that is already open leaves it open.
     */
    @Override
    public void onSlidingTouch(SlidingView view) {
        // 触摸其他条目时关闭已打开的菜单
        if(hasOpenMenu())
            if(openMenu != view)
                closeMenu();
    }

    public void closeMenu() {
        // A row must be recorded as open before this call; the callers here check hasOpenMenu
        // first.
        openMenu.closeMenu();
        openMenu = null;//重置，第二次点击时 hasOpenMenu判断为null
    }

    /**
     * True exactly when a row is recorded as open; the no-row case is logged.
     */
    public Boolean hasOpenMenu() {
        Boolean ret = false;
        if(openMenu != null) {
            ret = true;
        } else
            Log.i("asd","mMenu为null");
        return ret;
    }
}

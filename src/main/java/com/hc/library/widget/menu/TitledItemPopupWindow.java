/*
 * Builds a full-width popup menu whose list holds text rows and thin separator rows, with an
 * optional non-clickable title row on top. Each constructor, and each setItemLayout call, creates
 * a fresh anonymous adapter and hands it to setAdapter, which reapplies any item list held by the
 * parent class. Text rows are filled either by a caller's binder or, without one, treated as
 * Buttons that are reset to saved defaults wherever an item leaves a value at -1. Clicking a text
 * row reports to the listener set on the parent and then closes the popup.
 */
package com.hc.library.widget.menu;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hc.library.R;
import com.hc.library.adapter.BaseListAdapter;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.widget.item.ItemBuilder;
import com.hc.library.widget.popup.AdapterPopupWindow;

import java.util.ArrayList;

public class TitledItemPopupWindow extends AdapterPopupWindow<ItemBuilder> {
    /**
     * Created by the first title call and kept as a ListView header for the popup's lifetime.
     */
    private TextView headerView;
    @LayoutRes
    private int titleLayout = R.layout.layout_popupwindow_title;
    private BaseListAdapter<ItemBuilder> adapter2;

    public interface ItemBinder {
        void bind(int position, CommonViewHolder holder);
    }

    public TitledItemPopupWindow(Activity activity, @LayoutRes int layoutId, ItemBinder binder) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // createAdapter assigns adapter2, so it must run before setAdapter, which applies any
        // held items and attaches it to the list.
        createAdapter(layoutId, binder);
        setAdapter(adapter2);
    }

    /**
     * Uses the built-in row layout with no binder, so the default-restoring Button binding path
     * applies.
     */
    public TitledItemPopupWindow(Activity activity, ArrayList<ItemBuilder> items) {
        super(activity, items);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        createAdapter(R.layout.item_simple_text,null);
        setAdapter(adapter2);
    }

    public TitledItemPopupWindow(Activity activity) {
        // A null list makes setAdapter skip setItems, so the adapter starts with its own
        // contents.
        this(activity,null);
    }

    public BaseListAdapter<ItemBuilder> getAdapter() {
        return adapter2;
    }

    public void setTitle(@StringRes int textRes) {
        setTitle(getContext().getText(textRes));
    }

    public void setTitle(CharSequence text) {
        setTitleText(text,-1);
    }

    /**
     * A layoutId of -1 picks the default title layout. The layout only matters on the first call;
     * later calls just change the text of the existing header.
     */
    public void setTitleText(CharSequence text, @LayoutRes int layoutId){
        if (layoutId == -1){
            layoutId = titleLayout;
        }
        if (headerView == null){
            View maybeHeaderView = LayoutInflater.from(getActivity()).inflate(layoutId, getListView(), false);
            if (!(maybeHeaderView instanceof TextView)){
                throw new IllegalArgumentException("布局文件必须以textView为根");
            }
            headerView = (TextView) maybeHeaderView;
            //禁止点击效果
            headerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Older ListView versions reject addHeaderView once an adapter is attached, so the
            // adapter is detached before the call and reattached after it.
            getListView().setAdapter(null);
            getListView().addHeaderView(headerView);
            getListView().setAdapter(adapter2);
        }
        headerView.setText(text);
    }

    public ItemBuilder getItem(int index){
        return adapter2.getItem(index);
    }

    /**
     * Replaces the adapter. The title header, if any, stays on the list, and items set earlier are
     * copied into the new adapter by setAdapter.
     */
    public void setItemLayout(@LayoutRes int layoutId, ItemBinder binder){
        createAdapter(layoutId, binder);
        setAdapter(adapter2);
    }

    private void createAdapter(@LayoutRes final int layoutId, final ItemBinder binder){
        adapter2 = new BaseListAdapter<ItemBuilder>(getActivity(), ItemBuilder.class) {
            // Defaults come from the first text row inflated without a binder. Views are recycled,
            // so a row that once showed a custom title, color or background must be reset to these
            // values.
            private boolean defaultsSaved;
            private CharSequence defaultText;
            private ColorStateList defaultTextColors;
            private Drawable.ConstantState defaultBg;
            @Override
            public View createView(int viewType, LayoutInflater inflater, ViewGroup parent) {
                View view = null;
                // The view type must be 0 or 1; any other value leaves view null.
                switch (viewType){
                    case 0:// 文本项
                        view = inflater.inflate(layoutId,parent,false);
                        if (binder == null && !defaultsSaved) {
                            defaultsSaved = true;
                            defaultText = ((Button) view).getText();
                            defaultTextColors = ((Button) view).getTextColors();
                            Drawable bg = view.getBackground();
                            // The constant state is kept instead of the drawable, so each row can
                            // get its own copy through newDrawable.
                            defaultBg = bg == null ? null : bg.getConstantState();
                        }
                        break;
                    case 1:// 分割线
                        view = inflater.inflate(R.layout.item_line_crude,parent,false);
                        break;
                }
                return view;
            }

            @Override
            public void bindView(final int position, CommonViewHolder holder) {
                final ItemBuilder item = getItem(position);
                switch (getItemViewType(position)){
                    case 0: {// 文本项
                        final View view = holder.getRootView();
                        // The listener is replaced on every bind, so the captured position and
                        // item match the row currently shown.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a listener, a click neither reports nor dismisses. The
                                // position passed is the adapter position, which does not count
                                // the header.
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onItemClick(getListView(), view, position, item.getId());
                                    dismiss();
                                }
                            }
                        });
                        if (binder != null) {
                            binder.bind(position, holder);
                        }else{
                            Button button = (Button) view;
                            if (item.getTitle() != null) {
                                button.setText(item.getTitle());
                            } else {
                                button.setText(defaultText);
                            }
                            // A value of -1 marks a text color, background color or separator
                            // color as unset.
                            if (item.getTextColor() != -1) {
                                button.setTextColor(item.getTextColor());
                            } else {
                                button.setTextColor(defaultTextColors);
                            }
                            if (item.getBgColor() != -1) {
                                button.setBackgroundColor(item.getBgColor());
                            } else {
                                button.setBackgroundDrawable(defaultBg == null ? null : defaultBg.newDrawable());
                            }
                        }
                        break;
                    }
                    case 1: {// 分割线
                        View view = holder.getRootView();
                        // Separator rows take their color from the item's icon color. At -1 the
                        // background is left untouched.
                        if (item.getIconColor() != -1){
                            view.setBackgroundColor(item.getIconColor());
                        }
                        break;
                    }
                }
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position).getType();
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
    }

}

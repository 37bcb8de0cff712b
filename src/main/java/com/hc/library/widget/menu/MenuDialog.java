/*
 * Shows menu items as a list in a dialog 80% of the screen wide, one button per item, and reports
 * taps to the OnItemClickListener given at construction. Items live in a BaseListAdapter. The add,
 * insert and remove methods change it and, while the dialog is showing, recompute the list height
 * and rebind. When more items exist than fit in 70% of the screen at 48 dp each, the list gets a
 * fixed height and scrolls, and the rounded per-position backgrounds are not set. A tap reports
 * the item's id and dismisses; a cancel reports position -1.
 */
package com.hc.library.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.library.R;
import com.hc.library.adapter.BaseListAdapter;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.util.Configurable;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.DisplayUtils;
import com.hc.library.util.ListDataSource;

import java.util.Collection;

/**
 * 定义一个对话框样式的菜单
 */
public class MenuDialog extends Dialog implements ListDataSource {

    private ListView listView;
    private BaseListAdapter<MenuItem> adapter;

    //如果菜单项目多，则显示滚动面板
    private boolean limitedHeight = false;
    //每个item的高度，px， 48dp
    private int itemHeightPx = DensityUtils.dpToPx(getContext(), 48);
    //可显示item的个数，当前屏幕高度的0.7倍
    private int maxVisibleItems = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.7 / itemHeightPx);

    public MenuDialog(Activity activity, final AdapterView.OnItemClickListener listener) {
        super(activity, R.style.Dialog);
        listView = new ListView(activity);
        adapter = new BaseListAdapter<MenuItem>(getContext(), MenuItem.class) {
            @Override
            public View createView(int i, LayoutInflater inflater, ViewGroup container) {
                return inflater.inflate(R.layout.item_context_menu, container, false);
            }

            @Override
            public void bindView(final int position, final CommonViewHolder holder) {
                final MenuItem item = (MenuItem) getItem(position);

                TextView button = holder.findRootView(TextView.class);

                // In a list of unlimited height, the first button gets the top-rounded shape and
                // the last the bottom-rounded one. A one-item list matches position 0 first and
                // gets the top shape. When the height is limited, no background is set here.
                if (!limitedHeight) {
                    if (position == 0) {//第一个背景
                        button.setBackgroundResource(R.drawable.bg_btn_top_arc_gray);
                    } else if (position == adapter.getCount() - 1) {
                        button.setBackgroundResource(R.drawable.bg_btn_bottom_arc_gray);
                    } else {
                        button.setBackgroundResource(R.drawable.bg_btn_gray);
                    }
                }

                button.setText(item.getTitle());

                // -1 means no color was given, leaving the layout's text color.
                if (item.getMinWidth() != -1) {
                    button.setTextColor(item.getMinWidth());
                }

                // The listener receives the list view, the row's root view, the position and the
                // item id. dismiss afterwards does not fire the cancel listener below.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(listView, holder.getRootView(), position, item.getId());
                        }
                        MenuDialog.this.dismiss();
                    }
                });
            }
        };

        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.drawable.shape_arc_white);

        // Example: a 1080 px wide screen gives an 864 px wide list; its height wraps the content
        // until updateListHeight limits it.
        setContentView(listView, new FrameLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(getContext()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        // A cancel reports a null view, position -1 and id -1, so the listener can tell it apart
        // from a selection.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onItemClick(listView, null, -1, -1);
                }
            }
        });

    }


    /**
     * 添加条目
     *
     * @param item 需要添加的条目
     * @return 当前实例
     */
    public MenuDialog addItem(MenuItem item) {
        // While hidden, the height and rebinding are left to show().
        adapter.addItem(item);
        if (isShowing()) {
            refresh();
        }
        return this;
    }

    /**
     * 插入条目
     *
     * @param i    索引
     * @param item 需要添加的条目
     * @return 当前实例
     */
    public MenuDialog insertItem(int i, MenuItem item) {
        adapter.insertItem(i, item);
        if (isShowing()) {
            refresh();
        }
        return this;
    }


    /**
     * 批量添加条目
     *
     * @param items 需要添加的条目
     * @return 当前实例
     */
    public MenuDialog addItems(Collection items) {
        adapter.addItems(items);
        if (isShowing()) {
            refresh();
        }
        return this;
    }

    /**
     * 插入条目
     *
     * @param i     起始索引
     * @param items 需要添加的条目
     * @return 当前实例
     */
    public MenuDialog insertItems(int i, Collection items) {
        adapter.insertItems(i, items);
        if (isShowing()) {
            refresh();
        }
        return this;
    }

    /**
     * 移除指定位置的条目
     *
     * @param i 需要移除的条目的索引
     * @return 被移除的条目
     */
    public MenuItem removeItemAt(int i) {
        MenuItem item = adapter.removeAt(i);
        // A null result skips the refresh.
        if (item != null && isShowing()) {//item不是null且处于显示状态才刷新
            refresh();
        }

        return item;
    }

    /**
     * 移除条目
     *
     * @param item 需要移除的条目
     * @return 是否移除成功
     */
    public boolean removeItem(MenuItem item) {
        boolean flag = adapter.removeItem(item);
        if (flag && isShowing()) {
            refresh();
        }

        return flag;
    }


    /**
     * The height is set before rebinding, so bindView sees the new limitedHeight.
     */
    private void refresh() {
        //重新设置高度
        updateListHeight();
        //设置数据源
        adapter.notifyDataSetChanged();
    }


    /**
     * 动态设置listview的高度
     */
    private void updateListHeight() {
        // Changes the height only when the item count crosses maxVisibleItems. Example: on a 1920
        // px tall screen at 3x density an item is 144 px, so maxVisibleItems is 1344 / 144,
        // truncated to 9. A tenth item fixes the height at 9 × 144 = 1296 px with 2 dp top and
        // bottom padding, and going back to nine items restores wrap-content.
        if (limitedHeight && adapter.getCount() <= maxVisibleItems) {//是有限制高度，但是item数目已经不比最大显示的大，则恢复
            listView.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(params);
            limitedHeight = false;

            // Rebinds so rows get their rounded backgrounds back now that limitedHeight is false.
            adapter.notifyDataSetChanged();

        } else if (!limitedHeight && adapter.getCount() > maxVisibleItems) {
            int paddingTopBottom = DensityUtils.dpToPx(getContext(), 2);
            listView.setPadding(0, paddingTopBottom, 0, paddingTopBottom);

            //当前的listview的参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = maxVisibleItems * itemHeightPx;
            //重新设置listview的布局参数
            listView.setLayoutParams(params);

            limitedHeight = true;

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Recomputes the height first, because items added while hidden did not trigger it.
     */
    @Override
    public void show() {
        updateListHeight();
        super.show();
    }


    /**
     * Menu entry with a title, a text color and an id. Its Configurable methods forward to the
     * typed setters; setMinWidth and getMinWidth carry the text color.
     */
    public static class MenuItem implements Configurable {
        private String title;
        private int color = -1;
        private int id;

        private Context context;

        /**
         * Without an id, getId returns 0.
         */
        public MenuItem(Context ctx) {
            context = ctx;
        }

        public MenuItem(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        @Override
        public Configurable setTitleResource(@StringRes int resId) {
            return setTitleRes(resId);
        }

        public MenuItem setTitleRes(@StringRes int resId) {
            title = context.getResources().getString(resId);
            return this;
        }

        @Override
        public Configurable setTitle(String title) {
            return setTitle3(title);
        }

        public MenuItem setTitle3(String title) {
            this.title = title;
            return this;
        }

        /**
         * Stores min as the text color, which bindView applies when it is not -1.
         */
        @Override
        public Configurable setMinWidth(int min) {
            return setColor(min);
        }

        /**
         * 设置字体颜色
         *
         * @param color 字体颜色
         * @return 当前实例
         */
        public MenuItem setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * 设置字体颜色
         *
         * @param colorRes 颜色资源Resource id
         * @return 当前实例
         */
        @Override
        public Configurable setTitleColor(@ColorRes int colorRes) {
            return setColorRes(colorRes);
        }

        public MenuItem setColorRes(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * Returns the text color, or -1 when none was set.
         */
        @Override
        public int getMinWidth() {
            return color;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * @return 列表条目共有的id属性，以便获取item和进行点击的回调
         */
        public int getId() {
            return id;
        }
    }

    /**
     * The ListDataSource methods cast to MenuItem. Any other type throws ClassCastException.
     */
    @Override
    public boolean remove(Object o) {
        return removeItem((MenuItem) o);
    }

    @Override
    public Object removeAt(int i) {
        return removeItemAt(i);
    }

    @Override
    public ListDataSource insert(int i, Object o) {
        return insertItem(i, (MenuItem) o);
    }

    @Override
    public ListDataSource insertAll(int i, Collection collection) {
        // The raw collection is passed unchecked. An element that is not a MenuItem fails later,
        // when bindView casts it.
        return insertItems(i, collection);
    }

    @Override
    public ListDataSource add(Object o) {
        return addItem((MenuItem) o);
    }

    @Override
    public ListDataSource addAll(Collection collection) {
        return addItems(collection);
    }
}

/*
 * Builds a row of tabs from styled attributes: one inflated item for each drawable in the normal
 * array, each with an icon, optional text and a hidden badge. The constructor reads the
 * attributes, loads the normal and selected drawable arrays, and builds the tabs; if either array
 * is missing, no tabs are built. setSelection gives the old tab the normal color and icon and the
 * new tab the selected ones, then moves an attached ViewPager and notifies the listener. Tab
 * clicks and pager page changes both go through setSelection. Each item view carries a
 * TabViewHolder as its tag, so later calls reach its views by child index.
 */
package com.hc.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.library.R;
import com.hc.library.util.DrawableArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @attr ref R.styleable#TabIndicator_textArray
 * @attr ref R.styleable#TabIndicator_drawableArray
 */
public class TabIndicator extends LinearLayout {

    /**
     * 选项卡的布局文件资源id
     */
    @LayoutRes
    private int itemLayoutId = R.layout.item_tabindicator;

    /**
     * 选项卡文字控件id
     */
    @IdRes
    private int textViewId = R.id.tv_tab_item;

    /**
     * 选项卡图片控件id
     */
    @IdRes
    private int imageViewId = R.id.iv_tab_item;

    /**
     * 默认文字颜色
     */
    private int normalTextColor = 0x88000000;

    /**
     * 选中的颜色
     */
    private int selectedTextColor = 0x88000088;

    /**
     * 选中卡项的初始化值
     */
    private int selectedIndex = 0;

    /**
     * 默认状态图片
     */
    private List<Drawable> normalDrawables;

    /**
     * 选中状态的图片
     */
    private List<Drawable> selectedDrawables;

    /**
     * 选项卡显示文字
     */
    private List<CharSequence> tabTexts;

    /**
     * 高度
     */
    private float tabElevation = getContext().getResources().getDimension(R.dimen.one);

    private TabSelectedListener tabSelectedListener;

    private ViewPager viewPager;

    /**
     * 选项卡个数
     */
    private int tabCount;

    /**
     * Swiping calls setSelection. The pager's current item already equals the index at that point,
     * so setSelection does not call setCurrentItem back.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview no attributes are read and no tabs are built, so the
        // indicator is empty there.
        if (!isInEditMode()) {
            loadAttributes(context, attrs, R.attr.TabIndicatorStyle);
            buildTabs();
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes fall back to the theme's R.attr.TabIndicatorStyle. A value absent from both
        // keeps the field's initial value, which is passed as the default.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator, defStyleAttr, 0);

        itemLayoutId = a.getResourceId(R.styleable.TabIndicator_itemLayout, itemLayoutId);
        textViewId = a.getResourceId(R.styleable.TabIndicator_textId, textViewId);
        imageViewId = a.getResourceId(R.styleable.TabIndicator_imageId, imageViewId);

        normalTextColor = a.getColor(R.styleable.TabIndicator_android_textColor, normalTextColor);
        selectedTextColor = a.getColor(R.styleable.TabIndicator_selectedTextColor, selectedTextColor);

        //获取文字
        CharSequence[] texts = a.getTextArray(R.styleable.TabIndicator_textArray);
        // An absent or empty text array leaves tabTexts null, and tabs keep whatever text the item
        // layout gives them.
        if (texts != null && texts.length > 0) {
            tabTexts = new ArrayList<>(Arrays.asList(texts));
        }

        //获取图片
        final int mDrawablesId = a.getResourceId(R.styleable.TabIndicator_drawableArray, -1);
        // -1 marks an absent array; loadDrawables loads drawables only when both ids are present.
        final int mSelectedDrawablesId = a.getResourceId(R.styleable.TabIndicator_selectedDrawableArray, -1);

        tabElevation = a.getDimension(R.styleable.TabIndicator_tabElevation, tabElevation);
        // A zero or negative elevation is not applied.
        if (tabElevation > 0) {
            ViewCompat.setElevation(this, tabElevation);
        }

        //释放资源
        a.recycle();

        //加载图片
        loadDrawables(mDrawablesId, mSelectedDrawablesId);
    }

    /**
     * @param drawablesId         默认图片数组id
     * @param selectedDrawablesId 选中图片数组id
     */
    private void loadDrawables(int drawablesId, int selectedDrawablesId) {
        // Both arrays are needed; with one missing, both lists stay null and buildTabs adds no
        // tabs.
        if (drawablesId != -1 && selectedDrawablesId != -1) {
            //默认
            Drawable drawables[] = DrawableArrayUtils.getDrawables(getContext(), drawablesId);
            normalDrawables = new ArrayList<>(Arrays.asList(drawables));
            //选中
            drawables = DrawableArrayUtils.getDrawables(getContext(), selectedDrawablesId);
            selectedDrawables = new ArrayList<>(Arrays.asList(drawables));
        }
    }

    private void buildTabs() {
        //清除布局所有元素
        removeAllViews();

        // removeAllViews runs first, so a rebuild without drawables leaves the indicator with no
        // children.
        if (normalDrawables == null || selectedDrawables == null) {
            return;
        }

        //选项卡个数
        tabCount = normalDrawables.size();
        // One params object with weight 1 is shared by every tab, so the tabs split the layout's
        // length along its orientation equally.
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParams.weight = 1.0f;

        for (int i = 0; i < tabCount; i++) {
            // Inflated without a parent; addView then gives the item mainParams.
            View itemView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null, false);
            TabViewHolder holder = new TabViewHolder();
            ImageView imageView = (ImageView) itemView.findViewById(imageViewId);
            TextView textView = (TextView) itemView.findViewById(textViewId);
            // The item layout must contain tv_num_badge, since it is hidden here without a null
            // check; every badge starts GONE.
            TextView badgeView = (TextView) itemView.findViewById(R.id.tv_num_badge);
            badgeView.setVisibility(GONE);
            holder.imageView = imageView;
            holder.textView = textView;
            holder.badgeView = badgeView;
            itemView.setTag(holder);
            // Texts are matched to tabs by index; with three drawables and two texts, the third
            // tab keeps the layout's text.
            if (tabTexts != null && i < tabTexts.size()) {
                textView.setText(tabTexts.get(i));
            }

            // The tab at selectedIndex, 0 at first, gets the selected icon.
            // selectedDrawables.get(i) needs an entry at that index.
            if (i == selectedIndex) {
                applyTabStyle(holder, selectedTextColor, selectedDrawables.get(i));
            } else {
                applyTabStyle(holder, normalTextColor, normalDrawables.get(i));
            }

            final int index = i;
            // The captured index lets each tab select itself through the same path as a page
            // change.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabIndicator.this.setSelection(index);
                }
            });
            addView(itemView, mainParams);
        }

    }

    /**
     * Sets the count on the first tab's badge only, so at least one tab must exist. Example: 5
     * shows "5", while 99 and 150 show "99+". Zero or a negative count makes the badge INVISIBLE,
     * which keeps its space, unlike the GONE used by setBadgeVisible.
     */
    public void setRedDotNum(int num) {
        TabViewHolder holder = (TabViewHolder) getChildAt(0).getTag();
        if (num > 0) {
            holder.getBadgeView().setText(num >= 99 ? String.valueOf(99) + "+" : String.valueOf(num));
            holder.getBadgeView().setVisibility(VISIBLE);
        } else {
            holder.getBadgeView().setVisibility(INVISIBLE);
        }
    }


    /**
     * 设置样式
     *
     * @param holder 样式holder
     * @param color  文字颜色
     * @param icon   图片
     */
    private void applyTabStyle(TabViewHolder holder, @ColorInt int color, Drawable icon) {
        //设置颜色
        holder.textView.setTextColor(color);

        //设置默认图标
        holder.imageView.setImageDrawable(icon);
    }


    /**
     * Selecting the tab already selected does nothing, and the listener is not called. Example:
     * going from 0 to 2, tab 0 gets the normal color and icon and tab 2 the selected ones. If the
     * pager is not already on page 2, it jumps there without smooth scrolling. The listener then
     * gets tab 2's view. The index must name an existing tab, since the child and drawable lookups
     * are unchecked.
     */
    public void setSelection(int index) {
        if (index != selectedIndex) {
            int oldSelection = selectedIndex;
            this.selectedIndex = index;

            //设置选项卡样式
            View oldTab = getChildAt(oldSelection);
            TabViewHolder holder = (TabViewHolder) oldTab.getTag();
            applyTabStyle(holder, normalTextColor, normalDrawables.get(oldSelection));

            //选中样式
            View selectedTab = getChildAt(index);
            holder = (TabViewHolder) selectedTab.getTag();
            applyTabStyle(holder, selectedTextColor, selectedDrawables.get(index));

            if (viewPager != null && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(this, selectedTab, index);
            }
        }
    }

    /**
     * A position with no child gives null from getChildAt and is ignored.
     */
    public void setBadgeVisible(int position, boolean visible) {
        View view = getChildAt(position);
        if (view != null) {
            TabViewHolder holder = (TabViewHolder) view.getTag();
            if (holder != null) {
                holder.setBadgeVisible(visible);
            }
        }
    }

    /**
     * The pager moves to the current selection before the listener is added, so that move does not
     * call back into setSelection.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        //初始化时，设置
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void setOnTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Stays 0 until buildTabs runs with both drawable lists.
     */
    public int getTabCount() {
        return tabCount;
    }

    public interface TabSelectedListener {
        void onTabSelected(TabIndicator indicator, View view, int index);
    }

    /**
     * 样式持有者
     */
    public class TabViewHolder {

        private ImageView imageView;
        private TextView textView;
        private TextView badgeView;//角标


        /**
         * Hides with GONE, so a hidden badge takes no space.
         */
        public void setBadgeVisible(boolean visible) {
            if (badgeView != null) {
                badgeView.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        public TextView getBadgeView() {
            return badgeView;
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

}

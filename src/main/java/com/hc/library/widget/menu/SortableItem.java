/*
 * Describes a menu entry with an icon (as a resource id or a URL), text, a group number and a tag,
 * on top of BaseItem. It also offers a SortedList callback that orders entries by group, and a
 * helper that lists the distinct groups of a collection. The Resources passed in are used only to
 * resolve a text resource in setText(int).
 */
package com.hc.library.widget.menu;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.util.SortedList;

import com.hc.library.base.BaseItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SortableItem extends BaseItem {

    private String iconUrl;
    @DrawableRes
    private int icon;
    private String text;
    private int group = 0;
    private Object tag;

    private Resources mRes;

    public SortableItem(Resources res) {
        this(res, 0);
    }

    /**
     * The one-argument constructor puts the item in group 0.
     */
    public SortableItem(Resources res, int group) {
        this.group = group;
        this.mRes = res;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getGroup() {
        return group;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public SortableItem setIconUrl(String url) {
        this.iconUrl = url;
        return this;
    }

    public SortableItem setText(String text) {
        this.text = text;
        return this;
    }

    public SortableItem setText(@StringRes int text) {
        this.text = mRes.getString(text);
        return this;
    }

    public SortableItem setIcon(int resource) {
        this.icon = resource;
        return this;
    }

    /**
     * 获取分组
     *
     * @param source 放置item的集合
     * @return int数组
     */
    public static int[] getGroups(Collection<SortableItem> source) {
        // Collects each distinct group in first-seen order. Example: items in groups 2, 0, 2, 1
        // give {2, 0, 1}; an empty collection gives an empty array.
        List<Integer> groups = new ArrayList<>();
        for (SortableItem item : source) {
            int group = item.getGroup();
            if (!groups.contains(item.getGroup())) {
                groups.add(group);
            }
        }

        int count = groups.size();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = groups.get(i);
        }
        return result;
    }


    /**
     * Orders items by ascending group through compareGroups, so items in the same group compare
     * equal. areItemsTheSame returns false, so a SortedList treats every added item as new instead
     * of replacing one. The empty on* callbacks notify nothing of changes.
     */
    public static final SortedList.Callback<SortableItem> COMPARATOR = new SortedList.Callback<SortableItem>() {
        @Override
        public int compare(SortableItem i1, SortableItem i2) {
            return compareGroups(i1, i2);
        }

        @Override
        public boolean areItemsTheSame(SortableItem i1, SortableItem i2) {
            return sameItem(i1, i2);
        }

        @Override
        public boolean areContentsTheSame(SortableItem i1, SortableItem i2) {
            return sameContents(i1, i2);
        }

        @Override
        public void onInserted(int i, int i1) {

        }

        @Override
        public void onRemoved(int i, int i1) {

        }

        @Override
        public void onMoved(int i, int i1) {

        }

        @Override
        public void onChanged(int i, int i1) {

        }

        public boolean sameContents(SortableItem item1, SortableItem item2) {
            return false;
        }

        public boolean sameItem(SortableItem item1, SortableItem item2) {
            return false;
        }

        // Example: groups 3 and 1 give 2, so the group-3 item sorts after the group-1 item.
        public int compareGroups(SortableItem i1, SortableItem i2) {
            return i1.getGroup() - i2.getGroup();
        }
    };
}

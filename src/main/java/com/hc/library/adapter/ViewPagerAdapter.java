/*
 * Pages through a list of prebuilt Views, using each View itself as its page object.
 * instantiateItem adds a page's view to the pager and destroyItem removes it, so a view is
 * attached only while the pager keeps that page.
 */
package com.hc.library.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：适配ViewPager；
 */

public class ViewPagerAdapter extends PagerAdapter {
    private List<? extends View> views;

    public ViewPagerAdapter() {
        this.views = new ArrayList<>();
    }

    public ViewPagerAdapter(@NonNull List<? extends View> views) {
        // The list is kept, not copied, so changes to it must be followed by notifyDataSetChanged.
        this.views = views;
    }

    public List<? extends View> getViews() {
        return views;
    }

    /**
     * return the number of views
     */
    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity check, because instantiateItem returns the view itself as the page
        // object.
        return view == object;
    }

    /*
    * this method was called when the ViewPager display the view in position
    * */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = views.get(position);
        container.addView(contentView, 0);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position again rather than taken from object; both refer to the
        // same view.
        container.removeView(views.get(position));
    }
}

/*
 * Supplies a two-page fragment pager. Its pages are created once, together with the adapter, and
 * its titles come from a string array resource indexed by page position.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.fragment.ChatState;
import com.hc.flzx_v02.fragment.InfoFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments = new Fragment[]{new ChatState(), new InfoFragment()};
    private String[] titles;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.main_titles);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The main_titles array needs at least one entry per fragment, or this index throws.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }



}

/*
 * Tracks which fragment is primary and sends selection changes to fragments implementing
 * FragmentChangeListener, holding off the change for a BaseFragment until its onCreate has run.
 */
package com.hc.library.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

final class FragmentSwitcher {
    private Fragment currentFragment;

    void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment instanceof BaseFragment) {
            final BaseFragment baseFragment = (BaseFragment) fragment;
            // Before onCreate the switch is deferred through the ready callback, which replaces
            // any callback the fragment held.
            if (baseFragment.isReady()) applyFragment(baseFragment);
            else baseFragment.setReadyCallback(new BaseFragment.ReadyCallback() {
                @Override
                public void onReady() {
                    applyFragment(baseFragment);
                }
            });
        } else applyFragment(fragment);
    }

    private void applyFragment(Fragment f) {
        // Reselecting the current fragment does nothing; otherwise the old one is told it was
        // deselected before the new one is told it was selected, and oldFragment is null on the
        // first switch.
        if (!f.equals(currentFragment)) {
            if (currentFragment != null && currentFragment instanceof FragmentChangeListener)
                ((FragmentChangeListener) currentFragment).onFragmentDeselected(f, currentFragment);
            if (f instanceof FragmentChangeListener)
                ((FragmentChangeListener) f).onFragmentSelected(f, currentFragment);
            currentFragment = f;
        }
    }

    Fragment getCurrentFragment() {
        return currentFragment;
    }
}

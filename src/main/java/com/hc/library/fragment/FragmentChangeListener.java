/*
 * Notified when FragmentSwitcher changes the primary fragment; both calls receive the new and old
 * fragments.
 */
package com.hc.library.fragment;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener {

    void onFragmentSelected(Fragment newFragment, Fragment oldFragment);

    void onFragmentDeselected(Fragment newFragment, Fragment oldFragment);
}

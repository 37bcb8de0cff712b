/*
 * Hands the framework a FrameLayout in every case: the subclass's view itself when it already is
 * one, otherwise a new frame wrapping it. The loading, error, empty and content methods are
 * forwarded to a StatusViewHelper built in onCreate, which reaches that frame through a
 * ContentContainer adapter.
 */
package com.hc.library.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hc.library.callback.Refreshable;
import com.hc.library.util.ContentContainer;
import com.hc.library.util.Lifecycle;
import com.hc.library.widget.StatusViewHelper;

public abstract class ContainerFragment extends BaseFragment implements Lifecycle {
    private Lifecycle container;
    private FrameLayout frameLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so frameLayout is still null here; the adapter reads
        // the field on each call and so sees the frame once it exists. The forwarding methods need
        // onCreate to have run, since container is null until then.
        container = new StatusViewHelper(getActivity(), this, new ContentContainer() {
            @Override
            public void addView(View child) {
                frameLayout.addView(child);
            }

            @Override
            public void removeView(View child) {
                frameLayout.removeView(child);
            }

            @Override
            public ViewGroup getContainer() {
                return frameLayout;
            }

            @Override
            public int indexOfChild(View child) {
                return frameLayout.indexOfChild(child);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is built once; later calls return the same frame instead of calling createView
        // again.
        if (frameLayout == null) {
            View v = createView(inflater, container, savedInstanceState, 0);
            if (v instanceof FrameLayout) frameLayout = (FrameLayout) v;
            else {
                frameLayout = new FrameLayout(getActivity());
                frameLayout.addView(v);
            }
        }
        return frameLayout;
    }

    @Override
    public View getLoadingView() {
        return container.getLoadingView();
    }

    @Override
    public View getErrorView() {
        return container.getErrorView();
    }

    @Override
    public View getEmptyView() {
        return container.getEmptyView();
    }

    @Override
    public void showContent() {
        container.showContent();
    }

    @Override
    public void showEmpty() {
        container.showEmpty();
    }

    @Override
    public void showLoading() {
        container.showLoading();
    }

    @Override
    public void showError() {
        container.showError();
    }

    @Override
    public View getRootView() {
        // Returns the frame rather than BaseFragment's cached view, which stays unset because
        // onCreateView here does not call super.
        return frameLayout;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // A refresh only happens when the helper also implements Refreshable.
        if (container instanceof Refreshable) ((Refreshable) container).refresh();
    }

}

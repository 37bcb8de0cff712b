/*
 * Reports its own creation and destruction to registered lifecycle listeners, caches the view
 * built by the subclass's createView, and forwards component operations to a
 * ComponentLayoutFactory that must already be installed on the activity's LayoutInflater. onCreate
 * marks the fragment ready, fires one optional ReadyCallback and calls onStart on each listener,
 * while onDestroy calls onStop on each. The fragment is its own LifecycleRegistry, and permission
 * results go to whatever callbacks a subclass returns from getPermissionRequests.
 */
package com.hc.library.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc.library.permission.PermissionHelper;
import com.hc.library.lifecycle.LifecycleListener;
import com.hc.library.lifecycle.LifecycleMarker;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.lifecycle.RegistryProvider;
import com.hc.library.util.ListUtils;
import com.hc.library.view.ComponentLayoutFactory;

import java.util.LinkedList;

public abstract class BaseFragment extends Fragment implements RegistryProvider, LifecycleRegistry {
    /**
     * Turns true in onCreate and is never reset, so it stays true after onDestroy.
     */
    private boolean ready = false;
    /**
     * Only one callback is held; setting another replaces it.
     */
    private ReadyCallback readyCallback;
    /**
     * Every added listener in insertion order; duplicates are kept, so a listener added twice is
     * started and stopped twice.
     */
    private LinkedList<LifecycleListener> listeners;
    /**
     * The subset of listeners that are LifecycleMarker instances, kept in step by addListener and
     * removeListener.
     */
    private LinkedList<LifecycleMarker> observers;
    private ComponentLayoutFactory layoutFactory;
    private View rootView;

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }


    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ready = true;
        // The callback is not cleared, so it fires again if onCreate runs again.
        if (readyCallback != null) readyCallback.onReady();
        if (listeners != null) {
            for (LifecycleListener l : listeners) {
                l.onStart();
            }
        }
    }

    public interface ReadyCallback {
        void onReady();
    }

    @Nullable
    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int viewType);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first view built is reused on later onCreateView calls instead of calling createView
        // again; viewType is always 0 here.
        if (rootView == null) rootView = createView(inflater, container, savedInstanceState, 0);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void addComponent(Object target) {
        ensureLayoutFactory();
        layoutFactory.addComponent(target);
    }

    public void removeComponent(Object target) {
        ensureLayoutFactory();
        layoutFactory.removeComponent(target);
    }

    public void clearComponents() {
        ensureLayoutFactory();
        layoutFactory.clearComponents();
    }

    public void updateComponent(Object target) {
        ensureLayoutFactory();
        layoutFactory.updateComponent(target);
    }

    private void ensureLayoutFactory() {
        if (layoutFactory == null) {
            // Needs the fragment to be attached, since the inflater comes from getActivity(); the
            // factory found is cached for later calls.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LayoutInflaterFactory factory = LayoutInflaterCompat.getFactory(inflater);
            if (!(factory instanceof ComponentLayoutFactory)) {
                // Fails fast when the factory set on this inflater is not a
                // ComponentLayoutFactory, instead of silently doing nothing.
                throw new RuntimeException("請執行LayoutInflaterCompat.setFactory(BaseLayoutInflaterFactory)");
            }
            layoutFactory = (ComponentLayoutFactory) factory;
        }
    }

    @Override
    public void addListener(LifecycleListener listener) {
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        listeners.add(listener);
        if (listener instanceof LifecycleMarker) {
            if (observers == null) observers = new LinkedList<>();
            observers.add((LifecycleMarker) listener);
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        if (listeners != null) listeners.remove(listener);
        if (observers != null) {
            // Each list loses only one occurrence of the listener.
            if (listener instanceof LifecycleMarker) observers.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listeners != null) {
            for (LifecycleListener l : listeners) {
                l.onStop();
            }
        }
    }

    @Override
    public LifecycleRegistry getRegistry() {
        // Returning this means addListener and removeListener on the result act on this fragment's
        // own lists.
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.PermissionCallback[] calls = getPermissionRequests();
        // Nothing is dispatched unless a subclass overrides getPermissionRequests to supply
        // callbacks.
        if (!ListUtils.isEmpty(calls)) PermissionHelper.dispatchResult(requestCode, permissions, grantResults, calls);
    }

    public PermissionHelper.PermissionCallback[] getPermissionRequests() {
        return null;
    }
}

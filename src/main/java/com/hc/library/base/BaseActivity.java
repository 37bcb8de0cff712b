/*
 * Base activity that installs a ComponentLayoutFactory on the layout inflater, builds a
 * SwipeBackHelper and an ActivityDelegate in onCreate, and then routes most helper calls
 * (containers, view lookup, resources, inflation, bar views, loading and error states) through
 * that delegate. Every setContentView overload runs the beforeLayout, initState and afterLayout
 * hooks once the content is in place. Registered LifecycleListener and FullLifecycleListener
 * objects are kept in two lazily created lists and notified from the activity's lifecycle methods.
 * viewFactory, swipeBackHelper and delegate are only created in onCreate, so methods that use them
 * must not be called before onCreate runs. Denied runtime permissions end in a dialog that the
 * user cannot cancel.
 */
package com.hc.library.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc.library.R;
import com.hc.library.activity.ActivityStack;
import com.hc.library.activity2.ActivityDelegate;
import com.hc.library.activity2.ContextDelegate;
import com.hc.library.permission.PermissionHelper;
import com.hc.library.lifecycle.FullLifecycleListener;
import com.hc.library.lifecycle.LifecycleListener;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.lifecycle.RegistryProvider;
import com.hc.library.util.ActivityCallbacks;
import com.hc.library.util.LifecycleHost;
import com.hc.library.util.OrientationListener;
import com.hc.library.util.PageHelper;
import com.hc.library.util.PermissionUtil;
import com.hc.library.util.ResultListener;
import com.hc.library.util.RomUtil;
import com.hc.library.view.ComponentLayoutFactory;
import com.hc.library.widget.swipeback.SwipeBackHelper;
import com.hc.library.widget.swipeback.SwipeBackLayout;
import com.hc.library.widget.swipeback.SwipeBackOwner;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements
        PermissionHelper.PermissionCallback, RegistryProvider, LifecycleRegistry, LifecycleHost, OrientationListener,
        ActivityCallbacks, SwipeBackOwner {
    /**
     * 动态权限请求回调
     */
    private PermissionUtil.PermissionListener permissionListener;
    /**
     * 动态权限请求帮助类
     */
    PermissionUtil.PermissionRequester permissionRequester;
    /**
     * 权限列表
     */
    private String[] permissions;
    /**
     * 视图工厂
     */
    private ComponentLayoutFactory viewFactory;
    /**
     * activity生命周期回调列表
     */
    private LinkedList<LifecycleListener> lifecycleCallbacks;
    /**
     * activity状态生命周期回调列表
     */
    private LinkedList<FullLifecycleListener> stateCallbacks;
    /**
     * 返回时是否播放右滑动画
     */
    private boolean slideBackEnabled = true;
    /**
     * Created in onCreate with the ActivityStack held in listener at that moment;
     * setActivityListener later passes a new stack to it.
     */
    private SwipeBackHelper swipeBackHelper;
    /**
     * Stack this activity attaches itself to; onDestroy detaches it before any other teardown.
     */
    private ActivityStack listener;
    /**
     * Created in onCreate only after super.onCreate has returned, so it is still null during any
     * work that super.onCreate triggers.
     */
    private ActivityDelegate delegate;
    /**
     * True from the start of onPause until the next onResume; it is set before the super calls, so
     * code run inside them already sees the new state.
     */
    private boolean paused;

    static {
        // Runs once when the class is loaded and turns on AppCompat's vector-drawable support for
        // the whole process, before any subclass inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (listener != null) {
            listener.attach(this);
        }
        //设置视图工厂
        viewFactory = createLayoutFactory();
        // The factory has to be installed before super.onCreate, because AppCompat's onCreate puts
        // its own factory on the same inflater only if none is set, and an inflater accepts a
        // factory only once; installing it first lets ComponentLayoutFactory handle the views this
        // activity inflates.
        LayoutInflaterCompat.setFactory(LayoutInflater.from(this), viewFactory);
        super.onCreate(savedInstanceState);
        // Uses whatever listener holds now; the helper is required later by onPostCreate and by
        // all the swipe-back accessors.
        swipeBackHelper = new SwipeBackHelper(this, listener);
        swipeBackHelper.init();
        RomUtil.setMiuiStatusBarDarkMode(this, true);
        delegate = new ActivityDelegate(this);
        delegate.onSaveInstanceState(savedInstanceState);
        // Only listeners registered before this point, for example by a subclass before it calls
        // super.onCreate, are notified; the list stays null until addListener first runs.
        if (lifecycleCallbacks != null) {
            for (LifecycleListener listener : lifecycleCallbacks) {
                listener.onStart();
            }
        }
    }

    @Override
    public Resources getResources() {
        // A fresh default Configuration is pushed into the base context's Resources on every call,
        // so the returned Resources carry default values such as font scale 1.0 instead of the
        // user's system settings.
        Configuration config = new Configuration();
        config.setToDefaults();
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        return getBaseContext().getResources();
    }

    /**
     * 构建LayoutFactory，子类继承实现
     */
    @NonNull
    protected ComponentLayoutFactory createLayoutFactory() {
        // Subclasses override this to supply their own factory; it must not return null, because
        // the result goes straight to the inflater and is used by bind, unbind and clearBindings.
        return new ComponentLayoutFactory();
    }

    /**
     * 绑定视图持有者与key
     */
    public void bind(Object ViewHolderWrapper, Object key) {
        // viewFactory exists only after onCreate, so binding before that throws a
        // NullPointerException.
        viewFactory.bind(ViewHolderWrapper, key);
    }

    /**
     * 绑定视图持有者，key为空
     */
    public void bindSimple(Object ViewHolderWrapper) {
        bind(ViewHolderWrapper, null);
    }

    /**
     * 解除绑定
     */
    public void unbind(Object ViewHolderWrapper) {
        viewFactory.unbind(ViewHolderWrapper);
    }

    /**
     * 清除所有绑定映射
     */
    public void clearBindings() {
        viewFactory.clear();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both calls use objects built in onCreate; onPostCreate runs after onStart and
        // onRestoreInstanceState, so the content view already exists at this point.
        swipeBackHelper.postCreate();
        delegate.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload runs the three layout hooks after the content is set, so the hooks can
        // look up views in the new layout.
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }

    /**
     * Must be called after onCreate, since swipeBackHelper is created there; the new stack is
     * attached immediately.
     */
    public void setActivityListener(ActivityStack listener) {
        swipeBackHelper.setActivityStack(listener);
        this.listener = listener;
        if (listener != null) {
            listener.attach(this);
        }
    }

    /**
     * The three hooks are public so subclasses can override them; an override that does not call
     * super also skips the delegate call the hook makes.
     */
    private void setupViews() {
        beforeLayout();
        initState();
        afterLayout();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onConfigChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onLowMemory();
        if (stateCallbacks != null) {
            for (FullLifecycleListener listener : stateCallbacks) {
                listener.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        delegate.onWindowFocus();
        if (stateCallbacks != null) {
            for (FullLifecycleListener listener : stateCallbacks) {
                listener.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        delegate.onNewIntent();
        if (stateCallbacks != null) {
            for (FullLifecycleListener listener : stateCallbacks) {
                listener.onDestroy();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onTrimMemory();
        if (stateCallbacks != null) {
            for (FullLifecycleListener listener : stateCallbacks) {
                listener.onCreate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy takes this activity out of the stack before any
        // framework teardown runs.
        if (listener != null) {
            listener.detach(this);
        }
        super.onDestroy();
        delegate.detach();
        if (lifecycleCallbacks != null) {
            for (LifecycleListener listener : lifecycleCallbacks) {
                listener.onStop();
            }
        }
    }

    public void beforeLayout() {
        delegate.onCreate();
    }

    public void initState() {
        delegate.onDestroy();
    }

    public void afterLayout() {
        delegate.onCreate();
    }

    @Override
    public ViewGroup getRootContainer() {
        // These accessors only forward to delegate and therefore need onCreate to have run.
        return delegate.getDecorView();
    }

    @Override
    public ViewGroup getTopContainer() {
        return delegate.getRootView();
    }

    @Override
    public ViewGroup getBottomContainer() {
        return delegate.getContentView();
    }

    @Override
    public <V extends View> V findView(@IdRes int id, Class<V> clazz) {
        return delegate.findViewById(id, clazz);
    }

    @Override
    public Drawable getDrawableCompat(@DrawableRes int id) {
        return delegate.getDrawable(id);
    }

    @Override
    public int getColorCompat(@ColorRes int id) {
        return delegate.getColor(id);
    }

    @Override
    public ColorStateList getColorStateListCompat(@ColorRes int id) {
        return delegate.getColorStateList(id);
    }

    @Override
    public View inflateView(@LayoutRes int layoutResource, ViewGroup root) {
        return delegate.inflate(layoutResource, root);
    }

    @Override
    public <V extends View> V inflateViewAs(@LayoutRes int layoutResource, ViewGroup root, Class<V> clazz) {
        return delegate.inflate(layoutResource, root, clazz);
    }

    @Override
    public View inflateViewAttach(@LayoutRes int layoutResource, ViewGroup root, boolean attachToRoot) {
        return delegate.inflate(layoutResource, root, attachToRoot);
    }

    @Override
    public <V extends View> V inflateViewAsAttach(@LayoutRes int layoutResource, ViewGroup root, boolean attachToRoot, Class<V> clazz) {
        return delegate.inflate(layoutResource, root, attachToRoot, clazz);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        delegate.onOrientationChanged(orientation);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes the activity, and overridePendingTransition must
        // follow that finish for the right-slide pair to replace its exit animation.
        super.onBackPressed();
        if (isSlideBackEnabled()) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        afterNavigation();
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
        afterNavigation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        afterNavigation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Below API 16 the options overload does not exist, so the options are merged into the
        // intent's extras and the two-argument overload is used instead.
        if (Build.VERSION.SDK_INT >= 16) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            if (options != null) {
                intent.putExtras(options);
            }
            super.startActivityForResult(intent, requestCode);
        }
        afterNavigation();
    }

    private void afterNavigation() {

    }

    private PageHelper asPageHelper(@NonNull ContextDelegate delegate) {
        if (delegate instanceof PageHelper) {
            return (PageHelper) delegate;
        }
        return null;
    }

    private ResultListener asPageDelegate(@NonNull ContextDelegate delegate) {
        if (delegate instanceof ResultListener) {
            return (ResultListener) delegate;
        }
        return null;
    }

    @Override
    public View getToolbar() {
        return delegate.getLeftView();
    }

    @Override
    public View getStatusBarView() {
        return delegate.getRightView();
    }

    @Override
    public View getNavigationBar() {
        return delegate.getTitleView();
    }

    @Override
    public void hideLoading() {
        delegate.onPause();
    }

    @Override
    public void showError() {
        delegate.onStart();
    }

    @Override
    public void showLoading() {
        delegate.onStop();
    }

    @Override
    public void hideError() {
        delegate.onRestoreInstanceState();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public void setSlideBackEnabled(boolean enabled) {
        slideBackEnabled = enabled;
    }

    public boolean isSlideBackEnabled() {
        return slideBackEnabled;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public SwipeBackOwner getSwipeBackHost() {
        return swipeBackHelper.getSwipeBackHost();
    }

    @Override
    public boolean isSwipeBackLocked() {
        return swipeBackHelper.isSwipeBackLocked();
    }

    @Override
    public void setSwipeBackLocked(boolean locked) {
        swipeBackHelper.setSwipeBackLocked(locked);
    }

    /**
     * Fixed to true for this class; a subclass overrides it to give a different answer.
     */
    @Override
    public boolean shouldUseDelegate() {
        return true;
    }

    /**
     * 添加生命周期回调
     */
    @Override
    public void addListener(LifecycleListener callback) {
        // Both lists are created on the first registration. The same callback can be added twice
        // and is then notified twice, and a FullLifecycleListener goes into both lists.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new LinkedList<>();
        }
        lifecycleCallbacks.add(callback);
        if (callback instanceof FullLifecycleListener) {
            if (stateCallbacks == null) {
                stateCallbacks = new LinkedList<>();
            }
            stateCallbacks.add((FullLifecycleListener) callback);
        }
    }

    /**
     * 移除生命周期回调
     */
    @Override
    public void removeListener(LifecycleListener callback) {
        // LinkedList.remove drops only the first matching entry, so a callback added twice needs
        // two removals. A listener must not add or remove listeners while a dispatch loop runs,
        // because the LinkedList iterator then throws ConcurrentModificationException.
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.remove(callback);
        }
        if (stateCallbacks != null && callback instanceof FullLifecycleListener) {
            stateCallbacks.remove(callback);
        }
    }

    @Override
    public LifecycleRegistry getRegistry() {
        // The activity is its own registry, so addListener and removeListener on the returned
        // object change the lists held here.
        return this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback, so the helper can report back through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Keeps the denied names so the dialog's negative button can request the same permissions
        // again; for example, a two-item list becomes a two-element array.
        permissions = perms.toArray(new String[perms.size()]);
        showPermissionDenied();
    }

    private void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u5e2e\u52a9");
        builder.setMessage("\u5f53\u524d\u5e94\u7528\u7f3a\u5c11\u5fc5\u8981\u6743\u9650\u3002\n \n \u8bf7\u70b9\u51fb \"\u8bbe\u7f6e\"-\"\u6743\u9650\"-\u6253\u5f00\u6240\u9700\u6743\u9650\u3002");
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The permissions are requested again only when a permissionRequester has been
                // assigned; otherwise the button just closes the dialog.
                if (permissionRequester != null) {
                    permissionRequester.request(permissions);
                }
            }
        });
        builder.setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings page for this app, where the user can grant the
                // permissions by hand.
                PermissionUtil.openAppSettings(BaseActivity.this);
            }
        });
        // Back or an outside touch cannot dismiss the dialog, so the user has to pick one of the
        // two buttons.
        builder.setCancelable(false);
        builder.show();
    }

}

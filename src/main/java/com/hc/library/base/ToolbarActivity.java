/*
 * Builds the page frame lazily in ensureRootLayout. The frame is a vertical root holding the title
 * block (a status bar spacer plus a Toolbar with a centred title and a hidden right text button)
 * above a FrameLayout. That FrameLayout holds a background view, a SwipeRefreshLayout and any
 * layers. setContentView places the page view inside the refresh layout, installs the Toolbar as
 * the action bar, hands the root to the superclass and applies the immersive status bar.
 * onPostCreate then sets the swipe-back lock and moves a fully transparent title block over the
 * content. Most view getters and setters call ensureRootLayout first, so they work even before
 * setContentView.
 */
package com.hc.library.base;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.library.R;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.util.ContentContainer;
import com.hc.library.util.DensityUtils;

/**
 * 带Toolbar的Activity基类。
 * <p>
 * 布局：根布局（竖直）= 标题栏布局（状态栏占位 + Toolbar，Toolbar中间是标题、右侧是一个文字按钮）
 * + 内容区（标题栏透明时盖在内容区之上）。内容区由{@link ContentHelper}管理：最底层是内容背景（{@link #getContentViewId()}），
 * 其上是包住页面布局的下拉刷新布局，再上面是用{@link ContentHelper#inflateLayer(int)}加的浮层。
 * <p>
 * setContentView之前调用injectViews等方法登记注入目标，布局加载时注入@ViewId字段、绑定@EventBinding方法；
 * 布局设置完成后依次调用initViews、initView、initListeners、bindListeners。
 */
public class ToolbarActivity extends BaseActivity {
    /**
     * 内容区（下拉刷新布局与浮层）
     */
    protected ContentHelper contentHelper;

    private LinearLayout rootLayout;
    private LinearLayout toolbarLayout;
    private View statusBarView;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView rightView;
    private View contentView;
    /**
     * Made by ViewCompat.generateViewId, so it does not collide with ids from XML layouts; exposed
     * through getToolbarLayoutId.
     */
    private int toolbarLayoutId;
    /**
     * Id of the background view at the bottom of the content container, also generated at run
     * time.
     */
    private int contentViewId;

    /**
     * 是否沉浸式状态栏（标题栏颜色延伸到状态栏）
     */
    private boolean immersive = true;
    /**
     * Read by setupToolbar when the Toolbar is installed; setShowBack also updates an action bar
     * that already exists.
     */
    private boolean showBack = true;
    /**
     * Default true; onPostCreate reads it through isSwipeBackEnabled, which subclasses may
     * override.
     */
    private boolean swipeBackEnabled = true;
    /**
     * Checked after every startActivityForResult; when false, the transition animation is
     * cancelled.
     */
    private boolean transitionAnimEnabled = true;
    /**
     * Created on the first getMainHandler call.
     */
    private Handler mainHandler;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类可覆写isSwipeBackEnabled关闭右滑返回
        setSwipeBackLocked(!isSwipeBackEnabled());
        // This runs in onPostCreate, after the subclass's onCreate, so a title bar made
        // transparent there is detected here.
        overlayTransparentToolbar();
    }

    /**
     * 页面在onCreate中把标题栏设为透明时，标题栏移到内容区之上，页面延伸到标题栏下，透出页面自己的背景
     */
    private void overlayTransparentToolbar() {
        // Only a ColorDrawable with alpha 0 counts as transparent; no background, or any other
        // drawable, leaves the layout unchanged.
        if (toolbarLayout == null || !(toolbarLayout.getBackground() instanceof ColorDrawable)
                || ((ColorDrawable) toolbarLayout.getBackground()).getAlpha() != 0) {
            return;
        }
        // The page view is child 0 of the refresh layout because setContent always inserts it at
        // index 0.
        View page = contentHelper.getRefreshLayout().getChildAt(0);
        // The top padding grows by the spacer height plus the toolbar height, so the page's own
        // content starts below the overlaid bar; for example, a 63 px spacer and a 147 px toolbar
        // add 210 px.
        page.setPadding(page.getPaddingLeft(), page.getPaddingTop() + statusBarView.getLayoutParams().height
                + toolbar.getLayoutParams().height, page.getPaddingRight(), page.getPaddingBottom());
        // The view must leave the root before it is added to the container, since a view can have
        // only one parent. Added last to the FrameLayout, it draws above the page.
        rootLayout.removeView(toolbarLayout);
        contentHelper.addView(toolbarLayout);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ensureRootLayout();
        // 用页面自己的LayoutInflater加载，布局中的视图经ComponentLayoutFactory注入
        View content = LayoutInflater.from(this).inflate(layoutResID, contentHelper.getRefreshLayout(), false);
        setupContent(content);
    }

    @Override
    public void setContentView(View view) {
        ensureRootLayout();
        setupContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureRootLayout();
        // The params are set on the view before setupContent adds it, so they are kept when it is
        // placed inside the refresh layout.
        view.setLayoutParams(params);
        setupContent(view);
    }

    private void setupContent(View content) {
        contentHelper.setContent(content);
        // Pull-to-refresh is enabled or disabled from isRefreshEnabled each time content is set,
        // so a subclass override takes effect here.
        contentHelper.getRefreshLayout().setEnabled(isRefreshEnabled());
        initToolbar();
        // The superclass receives the whole root (title block plus content container), not the
        // page view alone.
        super.setContentView(rootLayout);
        // Applied last, once the root is set, so the window flag and spacer height match the
        // current immersive setting.
        applyImmersive();
    }

    /**
     * 布局设置完成后调用各初始化方法
     */
    @Override
    public void afterLayout() {
        // The superclass step runs first, then the four hooks in fixed order; subclasses override
        // whichever hooks they need.
        super.afterLayout();
        initViews();
        initView();
        initListeners();
        bindListeners();
    }

    /**
     * 初始化视图，布局设置完成后调用
     */
    public void initViews() {
    }

    /**
     * 初始化视图，在initViews之后调用
     */
    public void initView() {
    }

    /**
     * 初始化监听，在initView之后调用
     */
    public void initListeners() {
    }

    /**
     * 绑定监听，最后调用
     */
    public void bindListeners() {
    }

    private void ensureRootLayout() {
        // The frame is built only once, on the first call from setContentView or from any getter
        // or setter that needs it.
        if (rootLayout != null) {
            return;
        }
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        toolbarLayout = new LinearLayout(this);
        toolbarLayout.setOrientation(LinearLayout.VERTICAL);
        toolbarLayoutId = ViewCompat.generateViewId();
        toolbarLayout.setId(toolbarLayoutId);
        // The title block colour comes from the theme's colorPrimary; resolveColor falls back to a
        // fixed colour when the theme does not define it as a colour.
        toolbarLayout.setBackgroundColor(resolveColor(android.support.v7.appcompat.R.attr.colorPrimary));

        statusBarView = new View(this);
        // The spacer starts hidden with height 0; applyImmersive gives it the status bar height
        // when immersive mode is on.
        statusBarView.setVisibility(View.GONE);
        toolbarLayout.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // 深色标题栏上用浅色的返回键与菜单
        toolbar = new Toolbar(new ContextThemeWrapper(this, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        // The Toolbar height comes from the theme's actionBarSize, or 56 dp if that attribute is
        // not set.
        toolbarLayout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolveActionBarSize()));

        titleView = new TextView(toolbar.getContext());
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setCompoundDrawablePadding(dp(4));
        // The title text is copied from the activity title when the frame is built, so a title set
        // earlier still shows; onTitleChanged keeps it in sync afterwards.
        titleView.setText(getTitle());
        // Gravity.CENTER in Toolbar.LayoutParams centres the title in the Toolbar, independent of
        // the back arrow.
        toolbar.addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightView = new TextView(toolbar.getContext());
        rightView.setTextColor(0xFFFFFFFF);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        // Hidden until setRightText or setToolbarActionVisible(true) shows it.
        rightView.setVisibility(View.GONE);
        // Full Toolbar height and END gravity give the button a tall touch area at the right edge.
        toolbar.addView(rightView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rootLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(this);
        contentView = new View(this);
        contentViewId = ViewCompat.generateViewId();
        contentView.setId(contentViewId);
        // Added first, the background view draws below the refresh layout and any later layers in
        // the FrameLayout.
        contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorMainBg));
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(this);
        // 子类未设置监听时，下拉后立即结束刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        container.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the content container take all the height left below the
        // title block.
        rootLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The helper shares the container and the refresh layout with this activity; it is later
        // used to set content and to add overlays.
        contentHelper = new ContentHelper(container, refreshLayout);
    }

    /**
     * 沉浸式：状态栏透明，内容延伸到状态栏下，由状态栏占位视图（标题栏颜色）填充
     */
    private void applyImmersive() {
        if (statusBarView == null) {
            return;
        }
        // The translucent status flag needs API 19 or higher; below that, immersive has no effect
        // and the spacer stays hidden.
        boolean on = immersive && Build.VERSION.SDK_INT >= 19;
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // AppCompat的内容容器外层会为状态栏留出空白，沉浸式时由占位视图代替
        ViewGroup content = getBottomContainer();
        // When immersive is off, fitsSystemWindows is turned back on, so switching modes at run
        // time restores the normal status bar inset.
        if (content != null && content.getParent() instanceof View) {
            ((View) content.getParent()).setFitsSystemWindows(!on);
        }
        // For example, with a 63 px status bar the spacer becomes 63 px when immersive and 0
        // otherwise.
        statusBarView.getLayoutParams().height = on ? getStatusBarHeight() : 0;
        statusBarView.setVisibility(on ? View.VISIBLE : View.GONE);
        // The height was changed on the existing LayoutParams object rather than through
        // setLayoutParams, so a new layout pass must be requested.
        statusBarView.requestLayout();
    }

    /**
     * 设置是否沉浸式状态栏，默认是
     */
    @Override
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        // Before the root is attached, only the flag is stored; setupContent applies it when the
        // content is set.
        if (rootLayout != null && rootLayout.getParent() != null) {
            applyImmersive();
        }
    }

    /**
     * 设置Toolbar为ActionBar，子类可覆写以定制Toolbar
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 标题显示在中间的标题视图中
            actionBar.setDisplayShowTitleEnabled(false);
            // Uses the current showBack value, so a setShowBack call made before the Toolbar is
            // installed still applies.
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    /**
     * 初始化Toolbar（调用setupToolbar）
     */
    public void initToolbar() {
        // Builds the frame first, so it can be called before setContentView.
        ensureRootLayout();
        setupToolbar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 返回键
        if (item.getItemId() == android.R.id.home) {
            // The home item is the Toolbar's up arrow, so it is handled as a back press.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title view is null until the frame is built; a title set before then is picked up by
        // ensureRootLayout.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置标题及标题左侧的图标
     */
    public void setTitleWithIcon(CharSequence title, Drawable icon) {
        setTitle(title);
        ensureRootLayout();
        // The icon goes to the left of the text at its intrinsic size; passing null removes it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * 是否显示返回键
     */
    public void setShowBack(boolean show) {
        showBack = show;
        // Null before setupToolbar has run; the stored showBack value is applied then.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    public void setBackVisible(boolean visible) {
        // Same as setShowBack.
        setShowBack(visible);
    }

    /**
     * 设置右侧按钮文字并显示
     */
    public void setRightText(String text) {
        ensureRootLayout();
        rightView.setText(text);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        ensureRootLayout();
        rightView.setOnClickListener(listener);
    }

    public void setMenuText(String text) {
        // Same as setRightText; it also shows the button.
        setRightText(text);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        // Same as setRightClickListener.
        setRightClickListener(listener);
    }

    /**
     * 显示或隐藏右侧按钮
     */
    public void setToolbarActionVisible(boolean visible) {
        ensureRootLayout();
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarActionClickListener(View.OnClickListener listener) {
        // Same as setRightClickListener.
        setRightClickListener(listener);
    }

    /**
     * 显示或隐藏整个标题栏
     */
    public void setToolbarEnabled(boolean enabled) {
        ensureRootLayout();
        // GONE frees the title block's space, so the weighted content container grows to fill it.
        toolbarLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public Toolbar getToolbar() {
        ensureRootLayout();
        return toolbar;
    }

    @Override
    public View getStatusBarView() {
        ensureRootLayout();
        return statusBarView;
    }

    /**
     * 右侧按钮
     */
    @Override
    public TextView getRightView() {
        ensureRootLayout();
        return rightView;
    }

    @Override
    public TextView getTitleView() {
        ensureRootLayout();
        return titleView;
    }

    /**
     * 标题栏布局（状态栏占位 + Toolbar）
     */
    public ViewGroup getToolbarLayout() {
        ensureRootLayout();
        return toolbarLayout;
    }

    public ViewGroup getTitleBar() {
        // Same as getToolbarLayout.
        return getToolbarLayout();
    }

    public int getToolbarLayoutId() {
        ensureRootLayout();
        return toolbarLayoutId;
    }

    /**
     * 根布局
     */
    public ViewGroup getRootLayout() {
        ensureRootLayout();
        return rootLayout;
    }

    /**
     * 内容背景视图的id
     */
    public int getContentViewId() {
        ensureRootLayout();
        return contentViewId;
    }

    /**
     * 是否启用下拉刷新，默认启用
     */
    public boolean isRefreshEnabled() {
        // Read in setupContent; a subclass returning false disables pull-to-refresh for its page.
        return true;
    }

    /**
     * 是否启用右滑返回，默认启用
     */
    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
        // Updates the lock at once; onPostCreate sets it again from isSwipeBackEnabled.
        setSwipeBackLocked(!enabled);
    }

    /**
     * 是否播放页面跳转动画；关闭时跳转不带动画
     */
    public void setTransitionAnimEnabled(boolean enabled) {
        transitionAnimEnabled = enabled;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (!transitionAnimEnabled) {
            // Zero enter and exit animations, set right after the start call, make the new page
            // appear without a transition.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 主线程Handler
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // calls this.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 请求标记：请求随本页面的生命周期注册表管理
     */
    public LifecycleRegistry getRequestTag() {
        // Returns the same registry object as getRegistry.
        return getRegistry();
    }

    /**
     * 登记注入目标：之后加载的布局中，注入其@ViewId字段、绑定其@EventBinding方法
     */
    public void injectViews(Object target) {
        // Forwards to bindSimple; every inject-style method below ends up here.
        bindSimple(target);
    }

    public void inject(Object target) {
        injectViews(target);
    }

    public void bindTarget(Object target) {
        injectViews(target);
    }

    public void bindViews(Object target) {
        injectViews(target);
    }

    public void setInjectTarget(Object target) {
        injectViews(target);
    }

    public void bindActivity(Object target) {
        injectViews(target);
    }

    public void setupActivity(Object target) {
        injectViews(target);
    }

    public void registerActivity(Object target) {
        injectViews(target);
    }

    public void initWindow(Object target) {
        injectViews(target);
    }

    public void setupStatusBar(Object target) {
        injectViews(target);
    }

    private int resolveColor(int attr) {
        TypedValue value = new TypedValue();
        // Only colour-typed values are accepted; a missing attribute or a reference of another
        // type falls back to 0xFF3F51B5.
        if (getTheme().resolveAttribute(attr, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF3F51B5;
    }

    private int resolveActionBarSize() {
        TypedArray a = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int size = a.getDimensionPixelSize(0, dp(56));
        // The TypedArray is recycled as soon as the size has been read.
        a.recycle();
        return size;
    }

    private int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension by name; if it is not found, the
        // height is 0 and the spacer has no height.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp(int value) {
        // Converts dp to pixels through DensityUtils for the view sizes used in the frame.
        return DensityUtils.dp2px(this, value);
    }

    /**
     * 内容区：下拉刷新布局包住页面布局，其上可叠加浮层
     */
    public static class ContentHelper implements ContentContainer {
        private final FrameLayout container;
        private final SwipeRefreshLayout refreshLayout;
        private View content;

        ContentHelper(FrameLayout container, SwipeRefreshLayout refreshLayout) {
            this.container = container;
            this.refreshLayout = refreshLayout;
        }

        public SwipeRefreshLayout getRefreshLayout() {
            return refreshLayout;
        }

        /**
         * Replaces any previous page view, so calling setContentView again swaps the page instead
         * of stacking pages.
         */
        void setContent(View content) {
            if (this.content != null) {
                refreshLayout.removeView(this.content);
            }
            this.content = content;
            // Index 0 keeps the page as the refresh layout's first child, which
            // overlayTransparentToolbar relies on.
            refreshLayout.addView(content, 0);
        }

        /**
         * 加载布局作为浮层，盖在页面布局之上
         */
        public View inflateLayer(@LayoutRes int layoutId) {
            // Inflated with the container as parent to get FrameLayout params, then added at the
            // end so it draws above the refresh layout and the page.
            View layer = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.addView(layer);
            return layer;
        }

        @Override
        public void addView(View view) {
            // Views go into the outer container, not the refresh layout, so they overlay the page
            // rather than replace it.
            container.addView(view);
        }

        @Override
        public void removeView(View view) {
            container.removeView(view);
        }

        @Override
        public ViewGroup getContainer() {
            return container;
        }

        @Override
        public int indexOfChild(View view) {
            return container.indexOfChild(view);
        }
    }
}

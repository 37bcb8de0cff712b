/*
 * Hosts the app's main tabbed screen: a ViewPager whose first two pages are a ChatState and an
 * InfoFragment, with a tab strip that shows the unread count as a red dot. On creation it starts
 * ScreenService, schedules a periodic job on API 21 and up, and registers a location receiver that
 * calls onLocationFinished; onDestroy unregisters it. Page changes switch the title, the toolbar
 * action and pull-to-refresh, which stays on only for page 0. onResume asks for a location at most
 * once per refresh interval and sets the toolbar action, which leads to location management or to
 * login. A version reply marks a red dot when the installed version name differs.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.MainPagerAdapter;
import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.flzx_v02.fragment.ChatState;
import com.hc.flzx_v02.fragment.InfoFragment;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.protocol.ServiceUtils;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.receiver.LocationUpdateReceiver;
import com.hc.flzx_v02.service.JobSchedulerService;
import com.hc.flzx_v02.service.ScreenService;
import com.hc.library.binding.ViewId;
import com.hc.library.permission.PermissionHelper;
import com.hc.library.widget.TabIndicator;
import com.hc.library.widget.toast.ToastHelper;

public class MainActivity extends CheckVersionUpdateActivity implements LocationUpdateReceiver.LocationListener {
    @ViewId(viewId = R.id.tabs)
    private TabIndicator tabIndicator;
    @ViewId(viewId = R.id.view_page)
    private ViewPager viewPager;

    private MainPagerAdapter pagerAdapter;

    private LocationUpdateReceiver locationReceiver;
    /**
     * -1 means back has not been pressed yet.
     */
    private long lastBackPressTime = -1;

    private long lastSyncTime = 0;
    /**
     * 15 × 60 × 1000 = 900000 ms between location requests in onResume.
     */
    private long refreshIntervalMs = 15 * 60 * 1000;
    /**
     * -1 makes the first onResume always request, since now minus -1 is above the interval.
     */
    private long lastRefreshTime = -1;

    private ChatState menuFragment;
    private InfoFragment infoFragment;
    /**
     * Kept up to date by onPageSelected and returned by checkUpdate.
     */
    private int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("#######MainActivity---onCreate!");
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        injectViews(this);
        setContentView(R.layout.activity_main);
        setTitle("知讯");
        // The toolbar action of page 0, the page shown first; onResume sets where it leads.
        setRightText("位置");
        currentPage = 0;
        startService(new Intent(this, ScreenService.class));
        if (Build.VERSION.SDK_INT >= 21) {
            // Job id 10086 with a 30 × 1000 = 30000 ms period; setPersisted(false) means the job
            // is not kept across a reboot.
            JobInfo.Builder builder = new JobInfo.Builder(10086, new ComponentName(this, JobSchedulerService.class))
                    .setPeriodic(1000 * 30)
                    .setPersisted(false);

            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(builder.build());
        }

        locationReceiver = new LocationUpdateReceiver();
        // The receiver is registered here and unregistered in onDestroy; each broadcast with this
        // action reaches onLocationFinished through addListener.
        registerReceiver(locationReceiver, new IntentFilter("finish_location_action"));
        locationReceiver.addListener(this);

        pagerAdapter = new MainPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Fragments taken from the adapter so page changes and version replies can reach them
        // directly.
        menuFragment = (ChatState) pagerAdapter.getItem(0);
        infoFragment = (InfoFragment) pagerAdapter.getItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
                currentPage = position;

                // Only page 0 shows its menu, the toolbar action and the unread dot refresh, and
                // allows pull-to-refresh.
                if (position == 0) {
                    menuFragment.setMenuVisibility(true);
                    setToolbarActionVisible(true);
                    updateRedDot(AppContextHolder.getInstance(MainActivity.this).getUnreadCount());
                    getSwipeRefresh().setEnabled(true);
                } else {
                    menuFragment.setMenuVisibility(false);
                    setToolbarActionVisible(false);
                    getSwipeRefresh().setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager state 1 is dragging and 0 is idle: refresh is off during a horizontal
                // drag and comes back on at rest only if page 0 is showing.
                if (state == 1) {
                    getSwipeRefresh().setEnabled(false);
                } else if (state == 0) {
                    if (viewPager.getCurrentItem() == 0) {
                        getSwipeRefresh().setEnabled(true);
                    } else {
                        getSwipeRefresh().setEnabled(false);
                    }
                }
            }
        });
        tabIndicator.setViewPager(viewPager);
        ServiceUtils.bindUser(getApplicationContext(), AppContextHolder.peekInstance().getUser());
    }

    public int checkUpdate() {
        return currentPage;
    }

    @Override
    protected void onResume() {
        // For example, after a request at time T the next one happens only on a resume later than
        // T + 900000 ms; the time is stored before the request is made.
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
            lastRefreshTime = System.currentTimeMillis();
            AppContextHolder.peekInstance().requestLocationOnce();
        }
        super.onResume();
        updateRedDot(AppContextHolder.peekInstance().getUnreadCount());

        // Set again on every resume; the first element of the stored user state tells whether the
        // user is logged in.
        setToolbarActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
                if (((boolean) UserSessionStore.getUserState(MainActivity.this)[0])) {
                    if (PermissionHelper.hasPermissions(MainActivity.this, permissions)) {
                        startActivity(new Intent(MainActivity.this, LocationManageActivity.class));
                    } else {
                        // Without coarse location permission it asks for it with request code 666
                        // instead of opening the screen.
                        PermissionHelper.requestPermissions(MainActivity.this, "需要位置信息的权限", 666, permissions);
                    }

                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // The main screen has no up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // The first press, or one 2000 ms or more after the last, only records the time and shows
        // the exit hint; a second press within 2000 ms sends the user to the home screen without
        // finishing this activity.
        if (lastBackPressTime == -1 || System.currentTimeMillis() - lastBackPressTime >= 2000) {
            lastBackPressTime = System.currentTimeMillis();
            new ToastHelper.Builder(getApplicationContext(), R.string.double_click_exit).setCancelPrevious(true).show();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // The transition animation is off only for the jump home and is switched back on right
            // after.
            setTransitionAnimEnabled(false);
            startActivity(i);
            setTransitionAnimEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("#######MainActivity---onPause!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("#######MainActivity---onDestroy!");
        unregisterReceiver(locationReceiver);
    }

    @Override
    public void onLocationFinished() {
        updateRedDot(AppContextHolder.getInstance(this)
                .getUnreadCount());
    }

    public void updateRedDot(int messageCounts) {
        tabIndicator.setRedDotNum(messageCounts);
    }

    public boolean isForceUpdate() {
        // Always reports that the update is not forced.
        return false;
    }

    //版本更新：获数据
    @Override
    public void showVersion(VersionUpDate version) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Any difference between the installed version name and the server's counts, whether
            // the server's is newer or older.
            if (!packageInfo.versionName.equals(version.getTagObject().getVersion())) {
                Log.e("版本", "检查跟新**********dialogLibs.show = ");
                //弹出红点
                menuFragment.showRedDot(true, 0);

                // Kept in the inherited field for a later download.
                versionInfo = version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadApk() {
        super.downloadApk();
    }

}

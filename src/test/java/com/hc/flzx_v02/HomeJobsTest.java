/*
 * These Robolectric tests cover the app start and the home screen, each test calling begin() and
 * then usually start() from JobTestSupport. Saving a user with UserSessionStore before start()
 * makes MainActivity come up logged in; without it the start is logged out. Results are read from
 * views, from intents captured on the application shadow, from popup and window-manager views,
 * from the DownloadManager and from what backend.BackendStub received. The tall-screen qualifier
 * lets the product list lay out many rows as children, and those children are what titles counts.
 */
package com.hc.flzx_v02;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc.flzx_v02.activity.AboutActivity;
import com.hc.flzx_v02.activity.LocationManageActivity;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.ManageUserActivity;
import com.hc.flzx_v02.activity.ProductDetailActivity;
import com.hc.flzx_v02.activity.WeatherReportActivity;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.fragment.ChatState;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.ProductListPresenterImpl;
import com.hc.flzx_v02.protocol.UserSessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the home screen: splash to MainActivity, its product list (page 0) and its me page
 * (page 1), the toolbar action, back, the version check and the crash report, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = begin();
    }

    @Test
    public void startShowsTheSavedUsersProductsOnPageZero() throws Exception {
        // State saved before start() is what the new MainActivity reads as the logged-in user.
        UserSessionStore.saveUserState(app, true, SAVED_DEMO);
        MainActivity main = start().get();
        // the seed's nine subscriptions of 10001, under the search header
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_product_list);
        // The list loads asynchronously, so the test waits for nine titled rows; titles skips rows
        // without a title, such as the search header.
        await(() -> titles(list).size() == 9);
        assertTrue(titles(list).containsAll(Arrays.asList("日常天气", "风铃资讯", "晾晒指数", "加油站天气")));
        assertTrue(texts(main.findViewById(R.id.rv_product_list)).contains("搜索"));
    }

    @Test
    public void loggedOutStartShowsNoProducts() throws Exception {
        MainActivity main = start().get();
        // Nothing arrives here to wait for, so the test pumps the looper for 300 ms of real time
        // and then expects an empty list.
        settle(300);
        assertEquals(new ArrayList<String>(), titles((RecyclerView) main.findViewById(R.id.rv_product_list)));
    }

    @Test
    public void theListsErrorViewStaysWhenShownAgainWhileItFadesOut() throws Exception {
        MainActivity main = start().get();
        ChatState list = null;
        // The product list page is the fragment that implements ChatState.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) if (page instanceof ChatState) list = (ChatState) page;
        list.showError();
        list.showContent();
        list.showError();
        // Error, content, error in quick succession. After a second of looper time any fade has
        // run, and the error view must still be attached.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(list.getErrorView().getParent());
    }

    @Test
    public void longPressUnsubscribesAProduct() throws Exception {
        UserSessionStore.saveUserState(app, true, SAVED_DEMO);
        MainActivity main = start().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_product_list);
        await(() -> titles(list).contains("晾晒指数"));
        row(list, R.id.tv_title, "晾晒指数").findViewById(R.id.ll_clickview).performLongClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each choice's view is made from the popup's adapter, and only the one whose text
            // includes the unsubscribe label is clicked.
            View choice = menu.getAdapter().getView(i, null, menu);
            if (texts(choice).contains("取消订阅")) choice.performClick();
        }
        await(() -> titles(list).size() == 8 && !titles(list).contains("晾晒指数"));
        // the backend forgot it too: the next start lists the other eight
        final RecyclerView next = (RecyclerView) start().get().findViewById(R.id.rv_product_list);
        await(() -> titles(next).size() == 8 && !titles(next).contains("晾晒指数"));
    }

    @Test
    public void openProductChoosesTheScreenByColumnId() {
        // The user is set directly, with no start, so openProduct has an account to work with.
        AppContextHolder.peekInstance().setUser(new Gson().fromJson(SAVED_DEMO, User.class));
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // the branches that the job tests don't open from the home list
        Object[][] table = {{0, "p0", ProductDetailActivity.class}, {3, "p3", ProductDetailActivity.class},
                {1, "weatherexpress", WeatherReportActivity.class}};
        for (Object[] row : table) {
            ProductListPresenterImpl.openProduct(product((Integer) row[0], (String) row[1]), context, null);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("column " + row[0] + " " + row[1], ((Class<?>) row[2]).getName(), next.getComponent().getClassName());
        }
        // chat not logged in (a new process): only the chat login, no screen
        ProductListPresenterImpl.openProduct(product(7, "chat-flzx"), context, null);
        // Runs the posted chat login; afterwards the session is up and no screen has been started.
        ShadowLooper.idleMainLooper();
        assertTrue(AppContextHolder.peekInstance().isChatLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
        // location not granted: asked for with code 666, no screen
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ProductListPresenterImpl.openProduct(product(4, "weather"), context, null);
        // With coarse location denied, column 4 asks for it with request code 666. The only intent
        // started is the permission request, so the next one is null.
        assertEquals(666, shadowOf(context).getLastRequestedPermission().requestCode);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mePageAndToolbarActionFollowTheLoginState() throws Exception {
        // logged out: the me page offers the login, so does the toolbar action
        MainActivity main = start().get();
        // While logged out, the toolbar's right view leads to login.
        assertStarts(LoginActivity.class, main.getRightView());
        showMePage(main);
        assertTrue(texts(main.findViewById(R.id.rl_dynamic_icon)).contains("点击登录"));
        assertStarts(LoginActivity.class, main.findViewById(R.id.rl_dynamic_icon));

        // a saved user: name and masked phone, the header to the account, the action to the places
        UserSessionStore.saveUserState(app, true, SAVED_DEMO);
        // A new start after saving the user shows the right view, which now leads to place
        // management; it is GONE on the me page.
        main = start().get();
        assertEquals(View.VISIBLE, main.getRightView().getVisibility());
        assertStarts(LocationManageActivity.class, main.getRightView());
        showMePage(main);
        assertEquals(View.GONE, main.getRightView().getVisibility());
        // The phone number shows its first three and last three digits with asterisks in between.
        assertTrue(texts(main.findViewById(R.id.rl_dynamic_icon)).containsAll(Arrays.asList("风铃用户", "138*****000")));
        assertStarts(ManageUserActivity.class, main.findViewById(R.id.rl_dynamic_icon));
    }

    @Test
    public void doubleBackWithinTwoSecondsGoesHome() {
        MainActivity main = start().get();
        shadowOf(app).clearNextStartedActivities();
        main.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first back press starts nothing. The second, within two seconds, starts a
        // CATEGORY_HOME intent while the activity keeps running instead of finishing.
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionShowsTheRedDotAndAboutDownloadsIt() throws Exception {
        MainActivity main = start().get();
        // the red dot beside the title of the first tab
        final TextView firstTab = (TextView) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).findViewById(R.id.tv_tab_item);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which appears once the
        // version check finds a newer version.
        await(() -> firstTab.getCompoundDrawables()[2] != null);

        // the me page's about screen offers the update and downloads it
        showMePage(main);
        main.findViewById(R.id.rl_about).performClick();
        // AboutActivity is built from the intent that the about row's click started.
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> about.findViewById(R.id.version_update_flag).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.layout_version_update).performClick();
        View dialog = null;
        // The dialog lives in its own window, so it is searched for among the window manager's
        // views by its text; the last match is kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(about.getWindowManager())).getViews()) {
            if (texts(v).contains("发现新版本")) dialog = v;
        }
        dialog.findViewById(R.id.btn_comfirm_dialog).performClick();
        // The confirm click should have queued one download whose URI is the newer apk's address.
        Cursor download = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://203.0.113.10:18888/download/flzx-1.1.0.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void crashIsReportedToTheBackend() throws Exception {
        AppContextHolder.peekInstance().setUser(new Gson().fromJson(SAVED_DEMO, User.class));
        // the handler ends the process after the report; the test keeps it
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                // System.exit checks an "exitVM" permission. Throwing there turns the handler's
                // exit into a SecurityException instead of ending the test JVM, and every other
                // permission passes.
                if (perm.getName().startsWith("exitVM")) throw new SecurityException("exit");
            }
        });
        try {
            // The default handler is called directly, as the runtime would call it for an uncaught
            // exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("home test crash"));
        } catch (SecurityException exited) {
            // System.exit after the report
        } finally {
            // Removing the security manager in finally keeps it from affecting other tests.
            System.setSecurityManager(null);
        }
        String received = backend.BackendStub.received();
        // The report must include both the exception message and the user's id; the received text
        // is used as the assertion message, so it shows when the check fails.
        assertTrue(received, received.contains("home test crash") && received.contains("10001"));
    }

    private static void showMePage(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertStarts(Class<? extends Activity> type, View clicked) {
        // Clearing first makes sure the intent checked is the one from this click.
        shadowOf(app).clearNextStartedActivities();
        clicked.performClick();
        assertEquals(type.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Product product(int columnId, String proId) {
        // Builds a Product from JSON, with proName equal to proId and a tip count of 0. For
        // example, product(4, "weather") parses
        // {"proId":"weather","columnId":4,"proName":"weather","tip":{"count":0}}.
        return new Gson().fromJson("{\"proId\":\"" + proId + "\",\"columnId\":" + columnId + ",\"proName\":\"" + proId
                + "\",\"tip\":{\"count\":0}}", Product.class);
    }

    /** The product names the list shows */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a title view, such as the search header, give null and are skipped.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Pumps the main looper about every 20 ms until the wall-clock time runs out, so
        // background work can post results; settle(300) gives roughly 15 rounds.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

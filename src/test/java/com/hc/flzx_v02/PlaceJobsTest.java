/*
 * Drives the saved-address screen and the map picker through Robolectric, from a device position
 * fixed in setUp. The helpers chain: openAddresses logs in and follows the toolbar action to
 * LocationManageActivity, and openPicker taps the add button to reach LocationActivity. addByTip
 * hands the picker's result back to the manage screen by hand with receiveResult, then waits for
 * the new row. The row helpers lay out the window before reading RecyclerView children, so the
 * counts and labels match what the adapter has bound.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hc.flzx_v02.activity.LocationActivity;
import com.hc.flzx_v02.activity.LocationManageActivity;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.global.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved addresses (LocationManageActivity) and the map picker (LocationActivity) */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest {
    /**
     * Returned by begin(); addByTip reads the latest popup window through its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = begin();
        // Each test starts from here unless it moves the device again, as the last two tests do,
        // one after opening the screen and one before.
        deviceAt(23.1248, 113.3612); // Tianhe, Guangzhou
    }

    private static int rows(Activity screen) {
        // Without a layout pass the RecyclerView has not attached child views, so getChildCount
        // would not reflect the adapter's rows.
        layout(screen.getWindow().getDecorView());
        return ((RecyclerView) screen.findViewById(R.id.rv_my_location)).getChildCount();
    }

    private static String row(Activity screen, int i) {
        // i is an index among attached child views, which equals the adapter position only while
        // the list is scrolled to its top.
        return ((TextView) ((RecyclerView) screen.findViewById(R.id.rv_my_location)).getChildAt(i).findViewById(R.id.tv_address1)).getText().toString();
    }

    /** From the start: the demo account logs in, then the toolbar action opens the addresses */
    private LocationManageActivity openAddresses() throws Exception {
        startLoggedIn().get().getRightView().performClick();
        return loaded(next(LocationManageActivity.class));
    }

    private static LocationManageActivity loaded(final LocationManageActivity screen) throws Exception {
        // The lambda rereads the list on each check, so this holds once the first load has bound
        // at least one row.
        await(() -> rows(screen) > 0);
        return screen;
    }

    private LocationActivity openPicker(LocationManageActivity manage) {
        manage.findViewById(R.id.tv_add_location).performClick();
        LocationActivity pick = next(LocationActivity.class);
        layout(pick.getWindow().getDecorView());
        // Runs the picker's posted work so that it has settled before the caller types or waits on
        // its label.
        ShadowLooper.idleMainLooper();
        return pick;
    }

    private static void awaitLabel(final LocationActivity pick, final String text) throws Exception {
        await(() -> text(pick, R.id.tv_label).equals(text));
    }

    /** Adds a place through the picker: type its name, take the first input tip, confirm */
    private void addByTip(final LocationManageActivity manage, String name, String label) throws Exception {
        // Taken before the picker opens, so the last wait demands exactly one new row.
        final int before = rows(manage);
        final LocationActivity pick = openPicker(manage);
        type(pick, R.id.set_search, name);
        await(() -> {
            PopupWindow tips = shadowOf(app).getLatestPopupWindow();
            // The context check makes sure the popup belongs to this picker and not to one from an
            // earlier addByTip call, which would also be the latest popup until the new one shows.
            return tips != null && tips.isShowing() && tips.getContentView().getContext() == pick;
        });
        ListView tips = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // getView builds the first tip's row view, which is passed along with position 0 to act as
        // a tap on the first tip.
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
        awaitLabel(pick, label);
        shadowOf(pick).clickMenuItem(R.id.menu_item_add_menu);
        assertTrue(pick.isFinishing());
        // The request intent names LocationActivity, and the picker's own result code and intent
        // are delivered as if the picker had returned them.
        shadowOf(manage).receiveResult(new Intent(manage, LocationActivity.class), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        await(() -> rows(manage) == before + 1);
    }

    @Test
    public void addsTwoAddressesAndDeletesOne() throws Exception {
        final LocationManageActivity manage = openAddresses();
        assertEquals("天河区天河南街道", text(manage, R.id.tv_location));
        assertEquals("天河南街道", row(manage, 0));
        addByTip(manage, "广州塔", "赤岗街道广州塔");
        addByTip(manage, "黄鹤楼", "黄鹤楼街道黄鹤楼");
        // Each add puts its place on top, so the list is now 黄鹤楼, 赤岗, and the starting 天河南街道 row
        // at index 2.
        assertEquals("黄鹤楼街道黄鹤楼", row(manage, 0));
        assertEquals("赤岗街道广州塔", row(manage, 1));

        // the first row can't be deleted; a long press on another asks, and "delete" removes it
        ((RecyclerView) manage.findViewById(R.id.rv_my_location)).getChildAt(0).performLongClick();
        // A long press on row 0 opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        ((RecyclerView) manage.findViewById(R.id.rv_my_location)).getChildAt(1).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Laying out the dialog creates its list's item views, so getChildAt(0) on the list finds
        // the first entry.
        layout(menu.getWindow().getDecorView());
        ((ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Three rows before the delete, so two are left.
        await(() -> rows(manage) == 2);
        assertEquals("黄鹤楼街道黄鹤楼", row(manage, 0));

        // the server keeps the change
        LocationManageActivity again = loaded(Robolectric.buildActivity(LocationManageActivity.class).setup().get());
        assertEquals(2, rows(again));
        // Reloaded, the starting place comes first and the kept place second, unlike the
        // newest-first order on the screen that made the change.
        assertEquals("天河南街道", row(again, 0));
        assertEquals("黄鹤楼街道黄鹤楼", row(again, 1));
    }

    @Test
    public void picksAPlaceByDraggingTheMap() throws Exception {
        LocationActivity pick = openPicker(openAddresses());
        awaitLabel(pick, "天河南街道");
        // a drag right and down moves the centre about 3.7 km west and 1.4 km north, to Tianhe Sports Centre
        View map = pick.findViewById(R.id.map);
        // All three events share down time t, so the map sees one gesture; the pointer moves 850
        // px right and 324 px down.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 950, 424, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 950, 424, 0));
        awaitLabel(pick, "天河南街道天河体育中心");

        shadowOf(pick).clickMenuItem(R.id.menu_item_add_menu);
        // The picker returns its own requestCode constant as the result code, not RESULT_OK.
        assertEquals(LocationActivity.requestCode, shadowOf(pick).getResultCode());
        LocationInfo info = (LocationInfo) shadowOf(pick).getResultIntent().getSerializableExtra("info");
        assertEquals("广东省广州市天河区天河南街道天河体育中心", info.getProvince() + info.getCity() + info.getCounty() + info.getAddress());
        // Compared within 1e-9, so the returned coordinates must be exactly these two-decimal
        // values.
        assertEquals(23.14, info.getLat(), 1e-9);
        assertEquals(113.32, info.getLon(), 1e-9);
    }

    @Test
    public void searchAsksTheRestGeocoderAndMovesThere() throws Exception {
        LocationActivity pick = openPicker(openAddresses());
        pick.findViewById(R.id.btn_search).performClick();
        // Searching with the box still empty only shows this toast.
        assertEquals("请输入正确搜索内容...", ShadowToast.getTextOfLatestToast());
        type(pick, R.id.set_search, "武汉黄鹤楼");
        pick.findViewById(R.id.btn_search).performClick();
        awaitLabel(pick, "黄鹤楼街道黄鹤楼");
        type(pick, R.id.set_search, "火星基地");
        pick.findViewById(R.id.btn_search).performClick();
        // The failure toast comes later, so it is waited for rather than read at once.
        await(() -> "搜索失败，请输入正确的地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshLocatesAgainAndTheReceiverShowsTheNewPlace() throws Exception {
        final LocationManageActivity manage = openAddresses();
        // Moved after the screen is open, so only the refresh can bring the new place on screen.
        deviceAt(30.2597, 120.1303); // West Lake, Hangzhou
        View refresh = manage.findViewById(R.id.tv_refresh_relocation_action_bar);
        refresh.performClick();
        // While locating, the refresh button is disabled and the loading hint is shown; both are
        // reset once the new place arrives.
        assertFalse(refresh.isEnabled());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.iv_location_load_hint).getVisibility());
        await(() -> text(manage, R.id.tv_location).equals("西湖区北山街道"));
        assertTrue(refresh.isEnabled());
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.iv_location_load_hint).getVisibility());
    }

    @Test
    public void aSavedAddressBecomesTheUsersPlaceUntilTheCurrentOneIsChosen() throws Exception {
        // Moved before the screen opens, so the header already shows the Hangzhou place.
        deviceAt(30.2597, 120.1303);
        LocationManageActivity manage = openAddresses();
        assertEquals("西湖区北山街道", text(manage, R.id.tv_location));
        ((RecyclerView) manage.findViewById(R.id.rv_my_location)).getChildAt(0).performClick();
        assertTrue(manage.isFinishing());
        assertEquals("广州市天河区", AppContextHolder.peekInstance().getLocationDescription());

        manage = loaded(Robolectric.buildActivity(LocationManageActivity.class).setup().get());
        // Tapping the current-location header switches the app-wide place back to where the device
        // is.
        manage.findViewById(R.id.tv_location).performClick();
        assertTrue(manage.isFinishing());
        assertEquals("杭州市西湖区", AppContextHolder.peekInstance().getLocationDescription());
    }
}

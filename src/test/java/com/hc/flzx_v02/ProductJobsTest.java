/*
 * Runs the product features from a logged-in start: home list, search, category catalogue, product
 * detail, the one-day chart and the custom product editor. startWithTheDemoAccount saves a login
 * and keeps the home ActivityController in the home field. openDetail and openCategory reuse that
 * controller once it is set, so one test can stack several screens on a single home activity.
 * Views are located by their text through shown, row and listed, which climb from a match to its
 * RecyclerView row, and results between activities are handed over by hand with receiveResult. The
 * custom-product tests run under native graphics because addCondition draws views into bitmaps and
 * taps at positions measured from the laid-out rows.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.flzx_v02.activity.CustomProductActivity2;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.ProductClassifyActivity;
import com.hc.flzx_v02.activity.ProductDetailActivity;
import com.hc.flzx_v02.activity.ProductDetailForOneDayActivity;
import com.hc.flzx_v02.activity.ProductSubActivity;
import com.hc.flzx_v02.activity.SearchActivity;
import com.hc.flzx_v02.adapter.ParamListAdapter;
import com.hc.flzx_v02.bean.CustomProductParam;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.loopview.LoopView;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.view.LineCharView;
import com.hc.flzx_v02.view.SlidingArcView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product jobs from the app's start with the demo account: catalogue, a category's products,
 * search, product detail, the one-day chart and custom products, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Returned by begin(); tests read the next started activity through its shadow.
     */
    private Application app;
    /**
     * Null until startWithTheDemoAccount runs; JUnit builds a new instance for each test, so every
     * test starts with it null.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        app = begin();
    }

    @Test
    public void searchSubscribesAProductThatTheHomeListThenShows() throws Exception {
        MainActivity main = startWithTheDemoAccount();
        final SearchActivity search = openSearch(main);
        type(search, R.id.et_search, "钓鱼");
        // Typing the query brings the result row up; its subscribe button is pressed once the row
        // shows.
        row(shown(search, "钓鱼指数")).findViewById(R.id.btn_sub).performClick();
        // a subscribed result opens the product
        row(shown(search, "已订阅")).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later call sees only newer
        // starts.
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        search.finish();
        // The home activity is cycled through pause and resume before its list is checked for the
        // product subscribed elsewhere.
        home.pause().resume();
        assertNotNull(listed((RecyclerView) main.findViewById(R.id.rv_product_list), "钓鱼指数"));
    }

    @Test
    public void detailShowsEachDaysGradeAndBestHoursAndARowOpensThatDay() throws Exception {
        ProductDetailActivity detail = openDetail("晾晒指数");
        assertBarOverPage(detail);
        RecyclerView days = (RecyclerView) detail.findViewById(R.id.rcy2);
        // Three days in the adapter, matched by three date texts in the header strip.
        assertEquals(3, days.getAdapter().getItemCount());
        List<String> dates = texts(detail.findViewById(R.id.hscr));
        assertEquals(3, dates.size());
        for (int i = 0; i < days.getChildCount(); i++) {
            String hours = ((TextView) days.getChildAt(i).findViewById(R.id.id_num)).getText().toString();
            // The message is the hours text itself, so a failure shows the value that did not
            // match.
            assertTrue(hours, hours.matches("\\d\\d:00-\\d\\d:00") || hours.equals("无最佳时间"));
        }
        days.getChildAt(1).performClick();
        Intent day = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailForOneDayActivity.class.getName(), day.getComponent().getClassName());
        // The extra has to be a boxed Integer 1 for this Object comparison to pass; a Long would
        // fail.
        assertEquals(1, day.getSerializableExtra("position"));
        assertEquals("晾晒指数", day.getSerializableExtra("title"));
    }

    @Test
    public void dayChartDrawsEachElementOfTheProductHourByHour() throws Exception {
        ProductDetailActivity detail = openDetail("晾晒指数");
        ((RecyclerView) detail.findViewById(R.id.rcy2)).getChildAt(0).performClick();
        ProductDetailForOneDayActivity day = next(ProductDetailForOneDayActivity.class);
        // its conditions: temperature, humidity, rain and wind
        assertEquals(4, count(day.findViewById(R.id.rl2), LineCharView.class));
        assertTrue(texts(day.findViewById(R.id.rl1)).contains("温度\n(℃)"));
        // the time axis: 24 hours
        assertEquals(24, ((ViewGroup) ((ViewGroup) day.findViewById(R.id.rl2)).getChildAt(0)).getChildCount());
        // the hour arc: a quick drag back past its first hour stops at that hour
        SlidingArcView arc = (SlidingArcView) day.findViewById(R.id.slidingarcview);
        // s is one item's spacing, and from is where the arc stands before the drag.
        int s = SlidingArcView.itemSpacing, from = arc.getCurrentScrollX();
        arc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4 * s, 100, 0));
        arc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2 * s, 100, 0));
        // Dragging from 4s to 2s moves the finger 2s left, and the scroll grows by the same 2s.
        assertEquals(from + 2 * s, arc.getCurrentScrollX());
        arc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5 * s + from, 100, 0));
        // The next move goes 3s + from to the right, which would leave from + 2s − (3s + from) =
        // −s, so the scroll is held at 0.
        assertEquals(0, arc.getCurrentScrollX());
        // new hours replace the old: two, with their two wrap-around copies on each side
        arc.setData(new ArrayList<>(Arrays.asList("现在", "13:00")), new ArrayList<>(Arrays.asList("优", "差")));
        // Two hours plus two copies on each side make 6 children.
        assertEquals(6, arc.getChildCount());
    }

    @Test
    public void catalogueFromTheHomeMenuListsCategoriesAndOpensOne() throws Exception {
        shadowOf(startWithTheDemoAccount()).clickMenuItem(R.id.menu_item_add_menu);
        ProductClassifyActivity classify = next(ProductClassifyActivity.class);
        // Waiting for 个性规划 makes sure the catalogue has loaded before its texts are read.
        shown(classify, "个性规划");
        assertTrue(texts(classify.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("生活指数", "气象服务", "行业专题")));
        row(find(classify.getWindow().getDecorView(), "生活指数")).findViewById(R.id.ll_clickview).performClick();
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductSubActivity.class.getName(), sub.getComponent().getClassName());
        // The default of -1 makes the check fail when the extra is missing.
        assertEquals(1, sub.getIntExtra("categoryId", -1));
        assertEquals("生活指数", sub.getStringExtra("categoryName"));
    }

    @Test
    public void categoryListSubscribesAProductAndOpensIt() throws Exception {
        ProductSubActivity sub = openCategory("生活指数");
        View row = row(shown(sub, "钓鱼指数"));
        assertEquals("订阅", text(row, R.id.btn_sub));
        row.findViewById(R.id.btn_sub).performClick();
        // The button text changes only after the subscription completes, so it is waited for.
        await(() -> "已订阅".equals(text(row, R.id.btn_sub)));
        row.performClick();
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customProductFromTwoConditionsIsListed() throws Exception {
        MainActivity main = startWithTheDemoAccount();
        ProductSubActivity sub = openCategory("个性规划");
        // From the 个性规划 category the toolbar menu opens the custom product editor.
        shadowOf(sub).clickMenuItem(R.id.custom_product);
        final CustomProductActivity2 custom = next(CustomProductActivity2.class);
        ShadowLooper.idleMainLooper();
        // Two conditions: the wheel's first entry, then the one a row below it.
        addCondition(custom, 0);
        addCondition(custom, 1);
        type(custom, R.id.editext, "我的晾衣");
        find(custom.getToolbar(), "完成").performClick();
        await(custom::isFinishing);
        // The new product appears in the category list already subscribed.
        assertEquals("已订阅", ((TextView) row(shown(sub, "我的晾衣")).findViewById(R.id.btn_sub)).getText().toString());
        home.pause().resume();
        assertNotNull(listed((RecyclerView) main.findViewById(R.id.rv_product_list), "我的晾衣"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void conditionsThatFailedToLoadLeaveAPickerThatOnlyCloses() throws Exception {
        ProductSubActivity sub = openCategory("个性规划");
        // The editor is opened inside offline(...), and the test waits for the network toast, so
        // its conditions do not load.
        final CustomProductActivity2 custom = offline(() -> {
            shadowOf(sub).clickMenuItem(R.id.custom_product);
            CustomProductActivity2 screen = next(CustomProductActivity2.class);
            await(() -> "请检查网络是否可用！".equals(ShadowToast.getTextOfLatestToast()));
            return screen;
        });
        // With nothing to pick, the wheel is left as it is and the picker only closes, so the
        // empty hint stays.
        addCondition(custom, 0);
        assertNotNull(find(custom.getWindow().getDecorView(), "暂无条件，请点击“状况”添加"));
    }

    @Test
    public void editingAProductReturnsItsSavedDetail() throws Exception {
        ProductDetailActivity detail = openDetail("晾晒指数");
        find(detail.getToolbar(), "编辑").performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        // The edit screen is started for a result with request code 1.
        assertEquals(1, edit.requestCode);
        final CustomProductActivity2 custom = Robolectric.buildActivity(CustomProductActivity2.class, edit.intent).setup().get();
        // The list having rows and the empty hint being gone together show that the product's
        // conditions have loaded.
        await(() -> ((RecyclerView) custom.findViewById(R.id.recyclerview2)).getChildCount() > 0 && find(custom.getWindow().getDecorView(), "暂无条件，请点击“状况”添加") == null);
        find(custom.getToolbar(), "完成").performClick();
        await(custom::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        ProductEdit saved = (ProductEdit) shadowOf(custom).getResultIntent().getSerializableExtra("edit");
        // The returned ProductEdit still carries the product's name.
        assertEquals("晾晒指数", saved.getTagObject().getProduct().getProName());
        // the user's own copy, made from the conditions sent, replaces the public product
        assertEquals("exp-shaiyi", saved.getTagObject().getProduct().getParentId());
        // The detail screen gets the edit result as if the editor had returned, and it still shows
        // three days afterwards.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rcy2)).getAdapter().getItemCount());
    }

    @Test
    public void editingAProductOutsideTheUsersListWhoseSharesLeaveARemainder() throws Exception {
        ProductDetailActivity detail = openDetail("晾晒指数");
        find(detail.getToolbar(), "编辑").performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        // 洗车指数 is not subscribed, and its shares 5, 2 and 1 leave 100 % 8 = 4 points for three conditions
        Product product = (Product) edit.getSerializableExtra(CustomProductActivity2.EXTRA_KEYS[0]);
        product.setProId("exp-xiche");
        edit.putExtra(CustomProductActivity2.EXTRA_KEYS[0], product);
        final CustomProductActivity2 custom = Robolectric.buildActivity(CustomProductActivity2.class, edit).setup().get();
        await(() -> find(custom.getWindow().getDecorView(), "暂无条件，请点击“状况”添加") == null);
        int sum = 0;
        for (CustomProductParam param : ((ParamListAdapter<?>) ((RecyclerView) custom.findViewById(R.id.recyclerview2)).getAdapter()).getDatas()) {
            sum += param.getWeightValue();
        }
        // With whole-number weights, 12 per share gives 60 + 24 + 12 = 96, so the 4 points left
        // over must be handed out for the sum to reach 100.
        assertEquals(100, sum);
        find(custom.getToolbar(), "完成").performClick();
        await(custom::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
    }

    @Test
    public void searchHistoryIsKeptAndClearedAndAnEmptySearchShowsIt() throws Exception {
        SearchActivity search = openSearch(startWithTheDemoAccount());
        EditText input = (EditText) search.findViewById(R.id.et_search);
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        input.setText("晨练");
        // The keyboard's search action runs the query just as the search button would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown(search, "晨练指数");
        input.setText("");
        // Clearing the input shows the history again and hides the result list.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_search_result).getVisibility());
        // Two entries: the clearing entry at 0 and the one query at 1.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("晨练", history.getAdapter().getItem(1));
        // the first entry clears the history
        history.performItemClick(null, 0, 0);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginInsteadOfSubscribingOrEditing() throws Exception {
        MainActivity main = startWithTheDemoAccount();
        SearchActivity search = openSearch(main);
        type(search, R.id.et_search, "钓鱼");
        View result = row(shown(search, "钓鱼指数"));
        ProductSubActivity sub = openCategory("个性规划");
        ProductDetailActivity detail = openDetail("晾晒指数");
        // the stored session ends while the screens stay open
        UserSessionStore.saveUserState(app, false, null);
        result.findViewById(R.id.btn_sub).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        // Once the looper idles, the subscribe button still shows its unsubscribed text.
        assertEquals("订阅", text(result, R.id.btn_sub));
        shadowOf(sub).clickMenuItem(R.id.custom_product);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        find(detail.getToolbar(), "编辑").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_item_add_menu);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after the four checks, so each blocked action started only the login
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------- the way there ----------------

    /** Starts the app with the demo account's saved login and waits for the home list */
    private MainActivity startWithTheDemoAccount() throws Exception {
        // The saved login is in place before the app starts, so the home screen opens as the demo
        // user.
        UserSessionStore.saveUserState(app, true, SAVED_DEMO);
        home = start();
        // Waiting for 日常天气 confirms that the home list has loaded.
        shown(home.get(), "日常天气");
        return home.get();
    }

    /** Taps the home screen's search box and builds the search screen */
    private static SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ll_search).performClick();
        return next(SearchActivity.class);
    }

    private ProductDetailActivity openDetail(String name) throws Exception {
        // Reuses the running home activity when there is one, so a test can open several screens
        // from it.
        MainActivity main = home == null ? startWithTheDemoAccount() : home.get();
        listed((RecyclerView) main.findViewById(R.id.rv_product_list), name).findViewById(R.id.ll_clickview).performClick();
        final ProductDetailActivity detail = next(ProductDetailActivity.class);
        // Waits until the day list has rows, so callers can tap or count them at once.
        await(() -> ((RecyclerView) detail.findViewById(R.id.rcy2)).getChildCount() > 0);
        return detail;
    }

    private ProductSubActivity openCategory(String name) throws Exception {
        shadowOf(home == null ? startWithTheDemoAccount() : home.get()).clickMenuItem(R.id.menu_item_add_menu);
        ProductClassifyActivity classify = next(ProductClassifyActivity.class);
        row(shown(classify, name)).findViewById(R.id.ll_clickview).performClick();
        ProductSubActivity sub = next(ProductSubActivity.class);
        // Lets the category screen finish its posted work before the caller acts on it.
        ShadowLooper.idleMainLooper();
        return sub;
    }

    /** Taps the button of the 状况 header, turns the wheel down by rows and takes the condition */
    private void addCondition(CustomProductActivity2 custom, int rows) throws Exception {
        RecyclerView list = (RecyclerView) custom.findViewById(R.id.recyclerview2);
        // The posted work runs first, so the list has its rows before it is drawn.
        ShadowLooper.idleMainLooper();
        // Drawing the list into a bitmap under native graphics gives the tap below real row
        // positions.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        float dp = custom.getResources().getDisplayMetrics().density;
        // The tap lands 32 dp in from the right edge and 20 dp above the top of the list's second
        // child.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 32 * dp, list.getChildAt(1).getTop() - 20 * dp, 0);
        // The up event comes 50 ms after the down event at the same spot, forming one tap on that
        // header.
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 32 * dp, list.getChildAt(1).getTop() - 20 * dp, 50);
        // One second of looper time lets the selector panel show before it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.rl_condition_selector_container_custom).getVisibility());
        LoopView wheel = (LoopView) custom.findViewById(R.id.lv_loopView_custom);
        if (rows > 0) {
            // a slow drag up by whole rows (the wheel's row is a sixteenth of its arc)
            float y = wheel.getHeight() / 2f, row = Math.round(wheel.getHeight() * Math.PI / 16);
            touch(wheel, MotionEvent.ACTION_DOWN, 10, y, 0);
            // The move takes 1000 ms and the release another 1000 ms, a slow drag of whole rows.
            touch(wheel, MotionEvent.ACTION_MOVE, 10, y - rows * row, 1000);
            // The sleeps let real time pass between events, which idling the looper does not.
            Thread.sleep(150);
            touch(wheel, MotionEvent.ACTION_UP, 10, y - rows * row, 2000);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            // The wheel is drawn once more after it has settled.
            wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Finishing the selector takes the condition the wheel now shows.
        custom.findViewById(R.id.tv_finish_custom).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // ---------------- helpers ----------------

    /** Waits until the screen shows the text and gives its view */
    private static View shown(final Activity activity, final String text) throws Exception {
        await(() -> find(activity.getWindow().getDecorView(), text) != null);
        // find runs again because the lambda's result is only a boolean.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static int count(View view, Class<?> type) {
        // The view itself counts too, then every descendant, found by recursion.
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), type);
        return n;
    }

    /** The row of a list that holds the view */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The row of the list that shows the text, scrolling the list down to it */
    private static View listed(RecyclerView list, String text) {
        // Each position is scrolled into view in turn and the looper idled so that it lays out,
        // then the whole list is searched. The result is null if no row shows the text.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            View found = find(list, text);
            if (found != null) return row(found);
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Every event shares down time 1000, and time is added to it for the event time, so a
        // series of touch calls forms one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + time, action, x, y, 0));
    }
}

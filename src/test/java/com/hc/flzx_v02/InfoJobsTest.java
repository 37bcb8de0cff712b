/*
 * Drives five journeys that each start from the logged-in home screen's product list. Each test
 * taps a product row, builds the screen that row starts, and checks what the backend's seed data
 * yields there. setUp resets the backend and logs in again before every test, so products, like
 * counts and collections always begin from the seed. The JobTestSupport helpers carry the steps.
 * open taps a row and builds the next activity, and await pumps the main looper until replies from
 * the io threads land. engine and page reach the web view's loaded address and fetch that same
 * page over HTTP so its contents can be checked.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.RealNewsActivity2;
import com.hc.flzx_v02.activity.WarmPromptActivity;
import com.hc.flzx_v02.activity.WeatherVideoActivity;
import com.hc.flzx_v02.activity.WebScanActivity;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.interact.AHInterface;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News, warm reminders, weather videos, product web pages with their JS bridge and navigation,
 * each opened from the home list of the logged-in demo account, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * The Robolectric application, whose shadow records the activity, popup or service the app
     * started last.
     */
    private Application app;
    /**
     * The main screen after login, left on page 0, where open looks for product titles.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // begin runs before the login because it resets the backend seed and signs the chat client
        // out. That client and AppContextHolder otherwise carry state over from an earlier test in
        // the same JVM.
        app = begin();
        // startLoggedIn goes through the splash screen, logs the demo account in from the me page,
        // and then switches back to page 0.
        home = startLoggedIn().get();
    }

    /** A finger pulling the list down from its top */
    private static void pullDown(View layout) {
        // Every event has the same down and event time, so only the positions describe the
        // gesture. It goes down at y 50, makes nine moves from 100 to 900 in steps of 100, and
        // comes up at 900: an 850-pixel drag down.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 900; y += 100)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /**
     * Searches the login products that AppContextHolder keeps, so it sees the app's own state
     * rather than the list on screen. It returns null when no product has that id, and an await
     * lambda that dereferences the result would then throw.
     */
    private static Product product(String proId) {
        for (Product p : AppContextHolder.peekInstance().getUser().getLoginProducts()) if (p.getProId().equals(proId)) return p;
        return null;
    }

    @Test
    public void readsTheNewsPagesAndOpensOne() throws Exception {
        // The screen is built right after the tap, before any reply has arrived, so every later
        // check has to await.
        RealNewsActivity2 news = open(home, "风铃资讯");
        // the visit is told to the backend and clears the product's badge
        await(() -> product("news").getTip().getCount() == 0);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.rv_new_list_real_news);
        // The first page holds ten items. Only after those ten arrive does a pull have an older
        // page to ask for.
        await(() -> list.getAdapter().getItemCount() == 10);
        // The pull view is laid out before the gesture so that its children have positions for the
        // touch events to land on.
        layout(news.findViewById(R.id.pullview));
        // pulling down puts the next (older) page above; the seed has 15 news
        pullDown(news.findViewById(R.id.pullview));
        // Ten on the first page plus the remaining five of the fifteen seeded items gives 15.
        await(() -> list.getAdapter().getItemCount() == 15);
        // the reader's place is kept: scrolling back up to the top and pulling again finds no more
        list.scrollToPosition(0);
        layout(news.findViewById(R.id.pullview));
        pullDown(news.findViewById(R.id.pullview));
        // With all fifteen loaded, the second pull gets no new page. The toast is the only sign,
        // and the count stays at 15.
        await(() -> "没有更多的数据了!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getItemCount());

        // row searches only the rows that its 6000-pixel layout makes children of the list. It
        // matches the title view's text exactly and returns null if no row shows it.
        View item = row(list, R.id.tv_new_title, "广东进入前汛期降水集中期");
        item.performClick();
        // The tap only records the started intent. build creates and sets up that activity so that
        // its web view loads the page.
        Activity page = build(shadowOf(app).getNextStartedActivity());
        assertEquals("风铃新闻", page.getTitle().toString());
        // engine reaches the platform WebView inside the X5 view, and that WebView's shadow holds
        // the last loaded address.
        String url = shadowOf(engine(page.findViewById(R.id.interectWebView))).getLastLoadedUrl();
        // The address must be a numbered HTML page under the news page path. The url itself serves
        // as the failure message.
        assertTrue(url, url.matches("http://203\\.0\\.113\\.10:18888/page/news/\\d+\\.html"));
        // page fetches the same address over HTTP, which shows that the served page carries the
        // clicked title.
        assertTrue(page(url).contains("广东进入前汛期降水集中期"));
    }

    @Test
    public void showsTheWarmRemindersOldestFirst() throws Exception {
        WarmPromptActivity warm = open(home, "暖心提醒");
        RecyclerView list = (RecyclerView) warm.findViewById(R.id.rv_remind_list_warmprompt);
        // Waits for any reply at all, because the order of the reminders, not their count, is what
        // this test checks.
        await(() -> list.getAdapter().getItemCount() > 0);
        // Laying the list out turns the adapter's rows into children, so the last child is the
        // last reminder.
        layout(list);
        // the newest reminder of the user's province is at the bottom
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("夏季午后多雷雨，外出请随身携带雨具。", text(last, R.id.tv_content_item_warmprompt));
    }

    @Test
    public void likesAndCollectsAVideoThatKeepsItsCounts() throws Exception {
        WeatherVideoActivity videos = open(home, "气象视频");
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recyclerview);
        // The seed supplies five videos for this account.
        await(() -> list.getAdapter().getItemCount() == 5);
        layout(list);
        View first = list.getChildAt(0);
        TextView likes = (TextView) first.findViewById(R.id.agree);
        // The starting like count is read from the row rather than assumed, so later checks
        // compare against before+1 and before.
        int before = Integer.parseInt(likes.getText().toString());
        likes.performClick();
        await(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
        first.findViewById(R.id.collection).performClick();
        // A collected row marks its collection view with tag 1, and that tag is the state checked
        // here.
        await(() -> Integer.valueOf(1).equals(first.findViewById(R.id.collection).getTag()));

        // a fresh visit shows what the backend kept for the user
        WeatherVideoActivity again = build(new Intent(app, WeatherVideoActivity.class));
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.recyclerview);
        await(() -> {
            // The layout runs inside the loop because rows only become children once the adapter
            // has data and the list is laid out again.
            layout(list2);
            return list2.getChildCount() > 0 && ((TextView) list2.getChildAt(0).findViewById(R.id.agree)).getText().toString().equals(String.valueOf(before + 1));
        });
        assertEquals(1, list2.getChildAt(0).findViewById(R.id.collection).getTag());
        // and undoing the like counts down again
        TextView likes2 = (TextView) list2.getChildAt(0).findViewById(R.id.agree);
        // This fresh row knows it is liked, so the tap undoes the like and the count drops back to
        // before.
        likes2.performClick();
        await(() -> likes2.getText().toString().equals(String.valueOf(before)));
        // the first screen still shows that like: the server refuses to undo it again, and the row stays
        Thread.sleep(300); // the row takes a tap 300 ms after its last one
        likes.performClick();
        // The old row still holds count before+1 and tag 1, so its tap asks to undo a like that
        // the backend no longer holds.
        await(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertEquals(1, likes.getTag());

        // play, and share through the share window
        View row = list2.getChildAt(0);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) row.findViewById(R.id.videoplayer);
        ArrayList<View> start = new ArrayList<>();
        // The start control is found by the text it shows rather than by an id. findViewsWithText
        // fills start with every match, and the first one is taken.
        player.findViewsWithText(start, "▶ 播放", View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        // After the tap, the player manager holds this row's player as the current one.
        assertEquals(player, JCVideoPlayerManager.getCurrentJcvd());
        row.findViewById(R.id.share).performClick();
        // The share button opens a PopupWindow, which Robolectric records as the application's
        // latest one.
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.weixin_root).performClick();
        // Idling runs the work that the share target posted to the main looper, so the ShareAction
        // log exists before it is read.
        ShadowLooper.idleMainLooper();
        // The first ShareAction log entry must contain the playing player's video url, which ties
        // the share to this row.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains(player.url));
    }

    @Test
    public void productPageTalksToTheAppThroughTheBridge() throws Exception {
        WebScanActivity web = open(home, "加油站天气");
        WebView engine = engine(web.findViewById(R.id.interectWebView));
        String url = shadowOf(engine).getLastLoadedUrl();
        // This product's home row opens a web page rather than a native screen.
        assertEquals("http://203.0.113.10:18888/page/product/zhonghaiyou.html", url);
        String page = page(url);
        // The served page must call both bridge methods by name. That ties the page to the
        // interface the test then drives directly.
        assertTrue(page.contains("AHInterface.getAddressInfo()") && page.contains("AHInterface.navigation("));

        // what the page's script calls
        AHInterface bridge = (AHInterface) shadowOf(engine).getJavascriptInterface("AHInterface");
        // userId must be the seed's demo account id, 10001, the same id as in SAVED_DEMO.
        assertEquals("10001", new JSONObject(bridge.getAddressInfo()).getString("userId"));
        // a row's detail button, with the first place of the page
        Matcher place = Pattern.compile("\"name\":\"([^\"]+)\".*?\"url\":\"([^\"]+)\"").matcher(page);
        assertTrue(place.find());
        // Replays the detail button's call with the JSON title and url that the page would send.
        bridge.jumpToDetailPager(new JSONObject().put("title", place.group(1)).put("url", place.group(2)).toString());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WebScanActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(place.group(1), detail.getStringExtra("title"));
        // Fetching the detail address shows that its page names the same place.
        assertTrue(page(detail.getStringExtra("url")).contains(place.group(1)));

        bridge.goToNextPager();
        // The page's next-page call closes the product screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void theProductPageStartsANavigationThatSpeaks() throws Exception {
        WebScanActivity web = open(home, "加油站天气");
        AHInterface bridge = (AHInterface) shadowOf(engine(web.findViewById(R.id.interectWebView))).getJavascriptInterface("AHInterface");
        // the page's navigation button: "type,lon,lat", 1 rides
        bridge.navigation("1,113.33,23.14");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The bridge turns the text into a NaviLatLng extra. The second field, 113.33, becomes the
        // longitude, and the third, 23.14, becomes the latitude.
        NaviLatLng end = intent.getParcelableExtra("endPoint");
        assertEquals(23.14, end.getLatitude(), 1e-9);
        assertEquals(113.33, end.getLongitude(), 1e-9);
        // Building the navigation screen from the started intent is what begins its route and
        // speech.
        build(intent);
        // Three seconds of main-looper time let the delayed work run, up to the first spoken
        // prompt.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Only the start of the prompt is checked, and it names riding as the mode that type 1
        // chose.
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("开始骑行导航"));
    }
}

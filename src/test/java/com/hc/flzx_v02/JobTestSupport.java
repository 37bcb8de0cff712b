package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.SpecialToolBarActivity;
import com.hc.flzx_v02.activity.SplashActivity;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.view.X5InterectWebView;
import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the backend stand-in and a user who grants what the app asks for, the
 * start from SplashActivity to MainActivity, the demo account's login, the device's location fix,
 * waiting for the replies of the io threads, and reading screens and pages.
 */
final class JobTestSupport {
    static final String DEMO = "13800000000";
    /** The demo account of the seed as a previous login saved it */
    static final String SAVED_DEMO = "{\"userId\":\"10001\",\"username\":\"风铃用户\",\"phoneNum\":\"13800000000\"}";

    private JobTestSupport() {
    }

    /**
     * The backend stand-in with its seed, a user who grants what the manifest asks for, and no chat
     * session: the chat client and AppContextHolder outlive a test in this JVM, and a new process
     * starts signed out.
     */
    static Application begin() throws Exception {
        backend.BackendStub.start();
        backend.BackendStub.reset();
        Application app = RuntimeEnvironment.getApplication();
        grantRequested(app);
        EMClient.getInstance().logout(true);
        AppContextHolder.peekInstance().setChatLoggedIn(false);
        return app;
    }

    /** A user grants what the manifest asks for */
    static void grantRequested(Application app) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Launches SplashActivity and builds the MainActivity it hands over to */
    static ActivityController<MainActivity> start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Logs the demo account in from the me page's header; the main screen resumes on the me page */
    static void logIn(ActivityController<MainActivity> main) throws Exception {
        ((ViewPager) main.get().findViewById(R.id.view_page)).setCurrentItem(1);
        main.get().findViewById(R.id.rl_dynamic_icon).performClick();
        submitLogin(next(LoginActivity.class), DEMO, "123456");
        main.pause().resume();
    }

    /** Signs in on the login screen with the phone and password and waits until the screen closes */
    static void submitLogin(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.etd_user, phone);
        type(login, R.id.etd_password, password);
        login.findViewById(R.id.submit_login).performClick();
        await(login::isFinishing);
    }

    /** Starts the app, logs the demo account in and goes back to the product list (page 0) */
    static ActivityController<MainActivity> startLoggedIn() throws Exception {
        ActivityController<MainActivity> main = start();
        logIn(main);
        ((ViewPager) main.get().findViewById(R.id.view_page)).setCurrentItem(0);
        return main;
    }

    /**
     * The device's fix. The app keeps the context of its process's first Application (a device has
     * one; Robolectric makes one per test), so the fix goes to that context's location manager.
     */
    static void deviceAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        Context context = AppContextHolder.peekInstance().getAppContext();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Runs posted work until the condition holds (10 s at most): replies come back from io threads,
     * and the clock moves on too, for the work that they post with a delay.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** What the steps give, taken while the backend can't be reached: the proxy setting points at a closed port */
    static <T> T offline(Callable<T> steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            return steps.call();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Builds the screen of the next started intent, which must be of this type */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen that the intent names */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown text view with this text, or null */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the text views in the view */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Lays the view out 480 wide and tall enough to hold every row */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 6000);
    }

    /** The screen's own page reaches up behind its transparent title bar, so the bar is read on the page's background */
    static void assertBarOverPage(SpecialToolBarActivity screen) {
        layout(screen.getWindow().getDecorView());
        int[] bar = new int[2], page = new int[2];
        screen.getToolbarLayout().getLocationInWindow(bar);
        screen.getSwipeRefresh().getChildAt(0).getLocationInWindow(page);
        assertEquals(page[1], bar[1]);
    }

    /** The laid-out row whose view with this id shows the text, or null */
    static View row(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the home list's product with this title and builds the screen it starts */
    static <T extends Activity> T open(Activity home, String title) throws Exception {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_product_list);
        await(() -> row(list, R.id.tv_title, title) != null);
        row(list, R.id.tv_title, title).findViewById(R.id.ll_clickview).performClick();
        return build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The Android web view that the X5 view of the screen hands its pages on to */
    static WebView engine(View x5) {
        return (WebView) ((X5InterectWebView) x5).getWebView().getChildAt(0);
    }

    /** What the browser engine gets for the address (through the run's proxy, like every request); a form is posted */
    static byte[] fetch(String url, byte[] form) throws Exception {
        // a browser asks for "/" when the address has no path
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(url).getPath().isEmpty() ? url + "/" : url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form);
            }
        }
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
        }
        return got.toByteArray();
    }

    static String page(String url) throws Exception {
        return new String(fetch(url, null), "UTF-8");
    }
}

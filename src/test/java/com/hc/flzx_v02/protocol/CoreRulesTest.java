/*
 * Checks the API client, the saved login and the cache against a local HTTP server. serve() starts
 * a server that records each request and answers with fixed JSON. Two latches let a test hold the
 * answer until it has acted on the pending request: arrived opens on receipt, release lets the
 * answer go. stopServer shuts the server down after each test, and the offline case sets the field
 * to null so it is not stopped twice.
 */
package com.hc.flzx_v02.protocol;

import android.app.Application;

import com.hc.flzx_v02.activity.SplashActivity;
import com.hc.flzx_v02.api.ProductApi;
import com.hc.flzx_v02.api.UserApi;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.exception.ResultException;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.base.BaseActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's core rules: the server's path form, server results, the saved login and the file
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /** "METHOD raw-path body" of each request the local server received */
    private final List<String> received = new ArrayList<>();
    /**
     * Null when no server runs, so stopServer can skip it.
     */
    private HttpServer server;

    /** A server on this machine that answers every request with the given JSON. */
    private String serve(final String json, final CountDownLatch arrived, final CountDownLatch release) throws IOException {
        // Port 0 asks the system for a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // The whole body is read before answering, so a POST's form fields are recorded in
                // full.
                for (int b; (b = in.read()) != -1; ) body.write(b);
                // The handler runs on the server's thread while the test thread reads the list,
                // hence the lock.
                synchronized (received) {
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " " + body.toString("UTF-8"));
                }
                // arrived opens once the request is recorded. The answer then waits up to 5 s for
                // release, and is sent anyway after that.
                arrived.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignore) {
                }
                byte[] bytes = json.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The exact length is given so the client reads a body of known size.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // Ends with "/", so API paths are appended straight onto it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void callsGoOutInThePathFormAndAResultOtherThanSOkIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A release latch at zero lets every answer go at once.
        String base = serve("{\"result\":\"E_PASSWORD\",\"description\":\"密码错误\"}", new CountDownLatch(1), new CountDownLatch(0));
        // No registry, so calls are not tied to any activity's life.
        ApiClient client = ApiClient.create(app, null, base);

        TestObserver<OneResult<User>> login = client.createService(UserApi.class)
                .login("13800000000", PasswordEncryptor.encrypt("123456"), "r1").test();
        // Waits up to 5 s for the call to end; the server answers the error result at once.
        login.awaitTerminalEvent(5, TimeUnit.SECONDS);
        login.assertError(ResultException.class);
        assertEquals("密码错误", login.errors().get(0).getMessage());
        // a POST keeps its fields in the body; the password goes out as its MD5
        assertEquals("POST /user/login/user/post/,/post phoneNum=13800000000&password=e14fcd72fc01736928c70c08a0328de5&regId=r1",
                received.get(0));

        TestObserver<ListResult<Product>> search = client.createService(ProductApi.class)
                .searchProductsByNameAndCategory("雷 雨", 3).test();
        search.awaitTerminalEvent(5, TimeUnit.SECONDS);
        // a GET's query values join the path, names dropped, each part encoded
        assertEquals("GET /pro/search/productname/pro/get/,/%E9%9B%B7%20%E9%9B%A8,3 ", received.get(1));

        // a server that can't be reached is reported as a network failure
        server.stop(0);
        // Cleared so the @After method does not stop the server a second time.
        server = null;
        TestObserver<ListResult<Product>> offline = client.createService(ProductApi.class).listAllProducts().test();
        offline.awaitTerminalEvent(5, TimeUnit.SECONDS);
        // The refused connection is turned into this message, not left as an I/O error.
        assertEquals("请检查网络是否可用！", offline.errors().get(0).getMessage());
    }

    @Test
    public void aResultOfSOkIsDeliveredUnlessTheBoundActivityIsDestroyedFirst() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        String base = serve("{\"result\":\"S_OK\",\"description\":\"\",\"tagObject\":[{\"proId\":\"p1\"}]}", arrived, release);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        // Calls from this service are tied to the activity through its registry.
        ProductApi api = ApiClient.create(activity, activity.getRegistry(), base).createService(ProductApi.class);

        TestObserver<ListResult<Product>> pending = api.listAllProducts().test();
        // The request must have reached the server before the activity is destroyed, so the call
        // is truly in flight when it is cancelled.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        controller.pause().stop().destroy();
        release.countDown();
        // neither the answer nor the cancelled call's failure reaches the destroyed screen
        assertFalse(pending.awaitTerminalEvent(1, TimeUnit.SECONDS));

        // The same server, reached without a registry, delivers an S_OK result and its list.
        ListResult<Product> answered = ApiClient.create(activity, null, base).createService(ProductApi.class)
                .listAllProducts().blockingFirst();
        assertEquals("p1", answered.getTagObject().get(0).getProId());
    }

    @Test
    public void aSavedLoginIsRestoredAtStartAndALogoutIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A saved flag true with the user's JSON stands for an earlier login.
        UserSessionStore.saveUserState(app, true, "{\"userId\":\"u1\",\"username\":\"小李\"}");
        // Only onCreate runs, and that alone restores the saved user into AppContextHolder.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("小李", AppContextHolder.peekInstance().getUser().getUsername());

        UserSessionStore.saveUserState(app, false, null);
        // getUserState returns the flag and the JSON as a pair: false and null after a logout.
        assertEquals(Arrays.asList(false, null), Arrays.asList(UserSessionStore.getUserState(app)));
        Robolectric.buildActivity(SplashActivity.class).create();
        assertNull(AppContextHolder.peekInstance().getUser());

        // the last login's data, which the login screen fills its fields from
        assertEquals(0, UserSessionStore.getLoginData(app).length());
        UserSessionStore.saveLoginData(app, new JSONObject().put("login_type", 0).put("login_account", "13800000000"));
        assertEquals("13800000000", UserSessionStore.getLoginData(app).getString("login_account"));
    }

    @Test
    public void theCacheKeepsAValueUntilItsTimeRunsOut() throws Exception {
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());
        cache.put("warm", "{\"a\":1}", 60);
        // A lifetime of 0 runs out at once; the 5 ms sleep makes sure some time has passed before
        // reading.
        cache.put("gone", "{\"a\":1}", 0);
        // Stored without a lifetime, it stays until cleared.
        cache.put("lastCancelTime", Long.valueOf(5));
        Thread.sleep(5);
        assertEquals("{\"a\":1}", cache.getAsString("warm"));
        assertNull(cache.getAsString("gone"));
        assertEquals(Long.valueOf(5), cache.<Long>get("lastCancelTime"));
        cache.clearCache();
        // clearCache also removes entries that had no lifetime.
        assertNull(cache.getAsObject("lastCancelTime"));
    }
}

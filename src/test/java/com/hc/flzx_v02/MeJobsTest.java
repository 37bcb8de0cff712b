/*
 * Checks the me page's feedback, help and about flows after a fresh login. It also covers the
 * background services and the activities that run without the home list. Feedback pictures come
 * from a media store provider registered here. That provider is backed by a real PNG written to
 * the external camera folder, so the pickers get a row that points at an existing file. The test
 * hands each picker screen's result back by hand with receiveResult, child first and then parent.
 * What the app sent is read back from the backend with BackendStub.received.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.hc.flzx_v02.activity.AboutActivity;
import com.hc.flzx_v02.activity.CurrentPlaceActivity;
import com.hc.flzx_v02.activity.FulfillActivity;
import com.hc.flzx_v02.activity.GuideActivity;
import com.hc.flzx_v02.activity.JpushTestActivity;
import com.hc.flzx_v02.activity.OfficialSiteActivity;
import com.hc.flzx_v02.activity.OnePixActivity;
import com.hc.flzx_v02.activity.PicActivity;
import com.hc.flzx_v02.activity.PicDirActivity;
import com.hc.flzx_v02.activity.ServiceActivity;
import com.hc.flzx_v02.activity.SplashActivity;
import com.hc.flzx_v02.activity.SuggestActivity;
import com.hc.flzx_v02.activity.TestActivity;
import com.hc.flzx_v02.activity.UsinghelpActivity;
import com.hc.flzx_v02.service.JobSchedulerService;
import com.hc.flzx_v02.service.MainService;
import com.hc.flzx_v02.service.ScreenService;
import com.hc.flzx_v02.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" page's feedback (with pictures from the media store), help and about; the entry points
 * other programs call, the background parts, and the screens nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The application whose shadow records the activities and services the app starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Only the backend reset, the permissions and the chat sign-out happen here. Each test
        // then decides whether to start the app, log in, or build a screen directly.
        app = begin();
    }

    /** A photo in the camera folder of the card, indexed by the media store as a device's media scanner does */
    private static String cameraPhoto() throws Exception {
        // Marks external storage as mounted before its directory is used for the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so an existing directory also
        // passes.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, "IMG_0001.png");
        // An 8 by 8 bitmap filled with one colour and compressed as PNG at quality 100 gives a
        // small real file. Its length is compared later against the uploaded copy.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is static, and query reads it on every call, so it must be set before any query
        // runs.
        MediaStoreImages.path = file.getPath();
        // Registers the provider under the media store authority, so queries for that authority
        // reach it.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        return file.getPath();
    }

    /** The device's media store, holding the one photo; it answers queries by MIME type */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * The one file path that every query reports, written by cameraPhoto.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each result carries four columns: id, file path, MIME type and modification date.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED});
            // The row, with id 1 and date 0, is returned only when the selection arguments include
            // image/png. Any other filter gets an empty cursor.
            if (Arrays.asList(selectionArgs).contains("image/png")) rows.addRow(new Object[]{1, path, "image/png", 0});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void sendsFeedbackWithAPicture() throws Exception {
        // The photo is written and indexed before any picker screen queries the store.
        String photo = cameraPhoto();
        startLoggedIn().get().findViewById(R.id.rl_opinion).performClick();
        final SuggestActivity suggest = next(SuggestActivity.class);
        // Laying the window out gives the picture list its children. Child 0 is the cell that
        // starts the picking.
        layout(suggest.getWindow().getDecorView());
        // the add cell opens the folders, the folder its pictures; one is picked and confirmed
        ((RecyclerView) suggest.findViewById(R.id.gv_pic)).getChildAt(0).performClick();
        Intent toFolders = shadowOf(app).getNextStartedActivity();
        // The folder screen is built from the very intent the tap started, so receiveResult can
        // later match it.
        final PicDirActivity folders = Robolectric.buildActivity(PicDirActivity.class, toFolders).setup().get();
        final RecyclerView folderList = (RecyclerView) folders.findViewById(R.id.folderlist);
        // Folders arrive asynchronously, so each pass lays the window out again until the list has
        // a child.
        await(() -> {
            layout(folders.getWindow().getDecorView());
            return folderList.getChildCount() > 0;
        });
        // The one folder is named after the photo's parent directory, Camera, and counts one
        // picture, matching the single row the provider returns.
        assertEquals("Camera", ((TextView) folderList.getChildAt(0).findViewById(R.id.id_dir_item_name)).getText().toString());
        assertEquals("1", ((TextView) folderList.getChildAt(0).findViewById(R.id.id_dir_item_count)).getText().toString());
        folderList.getChildAt(0).performClick();
        Intent toPictures = shadowOf(app).getNextStartedActivity();
        PicActivity pictures = Robolectric.buildActivity(PicActivity.class, toPictures).setup().get();
        layout(pictures.getWindow().getDecorView());
        ((GridView) pictures.findViewById(R.id.gv_pic)).getChildAt(0).performClick();
        pictures.findViewById(R.id.btn_submit).performClick();
        // The picture screen's result goes to the folder screen under the intent that started it,
        // and the folder screen then closes.
        shadowOf(folders).receiveResult(toPictures, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(folders.isFinishing());
        // The folder screen's result is then passed one level up, to the feedback screen.
        shadowOf(suggest).receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        // The chosen paths travel in the SelectedPicurls list, which holds exactly the one written
        // file.
        assertEquals(Arrays.asList(photo), shadowOf(folders).getResultIntent().getStringArrayListExtra("SelectedPicurls"));
        layout(suggest.getWindow().getDecorView());
        // One chosen picture turns the single cell into two.
        assertEquals(2, ((RecyclerView) suggest.findViewById(R.id.gv_pic)).getChildCount());

        type(suggest, R.id.et_suggest_content, "雷达图加载有点慢");
        type(suggest, R.id.et_suggest_email, "me@example.com");
        // Sending goes through the options menu item, not a button.
        shadowOf(suggest).clickMenuItem(R.id.menu_item_send_menu);
        await(suggest::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // feedback maps a key to each stored entry. Only one was sent, so the first key is taken.
        JSONObject feedback = new JSONObject(backend.BackendStub.received()).getJSONObject("feedback");
        JSONObject sent = feedback.getJSONObject(feedback.keys().next());
        assertEquals("雷达图加载有点慢", sent.getString("content"));
        assertEquals("me@example.com", sent.getString("contact"));
        JSONArray files = sent.getJSONArray("files");
        assertEquals(1, files.length());
        // The stored file path is fetched back from the backend. Its byte length must equal the
        // written PNG's, which shows the whole file was uploaded.
        assertEquals(new File(photo).length(), fetch("http://203.0.113.10:18888" + files.getString(0), null).length);
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        startLoggedIn().get().findViewById(R.id.rl_opinion).performClick();
        SuggestActivity suggest = next(SuggestActivity.class);
        type(suggest, R.id.et_suggest_email, "me@example.com");
        shadowOf(suggest).clickMenuItem(R.id.menu_item_send_menu);
        // Idling runs whatever the send posted, so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        // The feedback map stays empty, so nothing reached the backend.
        assertEquals(0, new JSONObject(backend.BackendStub.received()).getJSONObject("feedback").length());
    }

    @Test
    public void readsTheHelpPage() throws Exception {
        startLoggedIn().get().findViewById(R.id.rl_use_help).performClick();
        UsinghelpActivity help = next(UsinghelpActivity.class);
        // The help screen exposes its webView field directly, and the title of the loaded page
        // marks it as the help page.
        assertTrue(page(shadowOf(engine(help.webView)).getLastLoadedUrl()).contains("<title>使用帮助</title>"));
    }

    @Test
    public void aboutShowsTheVersionOffersTheUpdateAndOpensTheSite() throws Exception {
        startLoggedIn().get().findViewById(R.id.rl_about).performClick();
        final AboutActivity about = next(AboutActivity.class);
        // The installed version shows straight away, while the newer version only appears after
        // the backend's reply.
        assertEquals("1.0", text(about, R.id.current_version));
        // The update flag turns visible once the version check answers, here with 1.1.0.
        await(() -> about.findViewById(R.id.version_update_flag).getVisibility() == View.VISIBLE);
        assertEquals("1.1.0", text(about, R.id.version_value));

        about.findViewById(R.id.layout_official_site).performClick();
        OfficialSiteActivity site = next(OfficialSiteActivity.class);
        String html = page(shadowOf(engine(site.webView)).getLastLoadedUrl());
        assertTrue(html.contains("最新版本 1.1.0"));
        // a tap on the site's download link: the engine hands the file to the screen, which downloads it
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href='([^']+\\.apk)'").matcher(html);
        assertTrue(link.find());
        // Calls the download listener the screen set on the engine, the way the engine would on a
        // link tap: empty user agent and disposition, and length 0.
        shadowOf(engine(site.webView)).getDownloadListener()
                .onDownloadStart(link.group(1), "", "", "application/vnd.android.package-archive", 0);
        // (HomeJobsTest takes the update dialog's download)
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager holds exactly one request, the one the site's link started.
        assertEquals(1, downloads.query(new DownloadManager.Query()).getCount());
    }

    @Test
    public void backgroundPartsRunWhereTheAppSetsThemGoing() throws Exception {
        // Starting the app without logging in is enough for the background parts to be set going.
        start();
        // the keep-alive tick
        JobInfo tick = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(10086);
        assertEquals(JobSchedulerService.class.getName(), tick.getService().getClassName());
        // the screen service keeps the one-pixel screen in front while the screen is off
        Intent screen = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), screen.getComponent().getClassName());
        // The service is created by hand so that the screen-off and unlock broadcasts that follow
        // reach it.
        Robolectric.buildService(ScreenService.class, screen).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Screen off starts the one-pixel activity, and its window is 1 by 1.
        OnePixActivity pixel = next(OnePixActivity.class);
        WindowManager.LayoutParams window = pixel.getWindow().getAttributes();
        assertEquals(1, window.width);
        assertEquals(1, window.height);
        // Unlocking, sent as user present, closes that activity again.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(pixel.isFinishing());
        // the foreground service, started by nothing in the app
        MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void entryPointsAndScreensNothingStartsOpenWhenLaunchedDirectly() throws Exception {
        // WeChat's and Weibo's callbacks hand over to the share SDK and close
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView text = (TextView) test.findViewById(R.id.textView);
        // The test screen's text view changes its own text when tapped.
        text.performClick();
        assertEquals("点击了", text.getText().toString());

        Intent push = new Intent(app, JpushTestActivity.class);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "大风预警");
        push.putExtra(JPushInterface.EXTRA_ALERT, "今晚有大风");
        // The push screen is built with the notification title and alert extras that a push would
        // deliver.
        JpushTestActivity pushed = Robolectric.buildActivity(JpushTestActivity.class, push).setup().get();
        // texts collects every non-empty TextView text in the window, so the combined line is
        // found wherever it sits.
        assertTrue(texts(pushed.getWindow().getDecorView()).contains("Title : 大风预警  Content : 今晚有大风"));

        // the guide plays the raw guide video on the first launch and goes on to the splash screen
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.widget.VideoView video = (android.widget.VideoView) guide.findViewById(R.id.videoplayer_guide);
        // The expected video address is built from the package name and the raw resource id.
        assertEquals("android.resource://com.hc.flzx_v02/" + R.raw.guide_video, shadowOf(video).getVideoURIString());
        guide.findViewById(R.id.btn_enter_guide).performClick();
        // The enter button starts the splash screen and finishes the guide.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Each of these three screens must set up, stay open and be shown.
        for (Class<? extends Activity> plain : Arrays.asList(FulfillActivity.class, ServiceActivity.class, CurrentPlaceActivity.class)) {
            Activity screen = Robolectric.buildActivity(plain).setup().get();
            assertFalse(screen.isFinishing());
            // isShown holds only when the decor view and every parent are visible.
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
    }
}

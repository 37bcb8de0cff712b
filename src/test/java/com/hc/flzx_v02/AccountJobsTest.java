/*
 * Drives the app's account screens end to end under Robolectric, each test starting from
 * MainActivity with its pager on the second page. Every test checks what the screens show (toasts,
 * field text, started intents) and also what the server and the stored session hold afterwards.
 * Helpers open screens from the page header, tap rows of the latest popup menu, read the SMS code
 * the server recorded for a phone, and ask the server directly through UserApi. Results that
 * arrive later are checked through await conditions, so assertions after an await see the finished
 * network calls.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hc.flzx_v02.activity.BindingPhoneActivity;
import com.hc.flzx_v02.activity.FindEmailActivity;
import com.hc.flzx_v02.activity.ForceReloginActivity;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.ManageUserActivity;
import com.hc.flzx_v02.activity.RegisterActivity;
import com.hc.flzx_v02.activity.ResetPwdActivity;
import com.hc.flzx_v02.activity.ThirdFulfillActivity;
import com.hc.flzx_v02.activity.UpdatePwdActivity;
import com.hc.flzx_v02.activity.UserUpNameActivity;
import com.hc.flzx_v02.api.UserApi;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.exception.ResultException;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.util.StorageUtil;
import com.hyphenate.chat.ChatServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the app's start (the "me" page of MainActivity) against the backend
 * stand-in: register, log in (phone or WeChat), nickname, password, avatar, phone binding, log out,
 * forgotten password and the forced relogin, then the two screens nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The Application returned here is used by the assertions on stored session data and by
        // server(); the controller from start() is refreshed later with pause().resume().
        app = begin();
        main = start();
        ((ViewPager) main.get().findViewById(R.id.view_page)).setCurrentItem(1);
    }

    /** Taps the header of the me page and builds the screen it opens */
    private <T extends Activity> T openFromMePage(Class<T> type) {
        // The same header opens the login screen when nobody is logged in and the account screen
        // once a user is, as the tests below rely on.
        main.get().findViewById(R.id.rl_dynamic_icon).performClick();
        return next(type);
    }

    private static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step satisfies it at once; tests reset ShadowToast where that matters.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the row of the popup menu (TitledItemPopupWindow) that the screen shows last */
    private static void tapMenu(String row) {
        // Pending main-looper work runs first, so the popup that the click posted is showing
        // before its row is looked up.
        ShadowLooper.idleMainLooper();
        // The row is looked up by its text inside the content of the most recent popup window.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), row).performClick();
    }

    /** The code the server sent to the phone after the screen's code button was tapped */
    private static String code(Activity a, int button, String phone) throws Exception {
        a.findViewById(button).performClick();
        // The button's request completes asynchronously, so the code is read only after the server
        // has recorded one for this phone.
        await(() -> backend.BackendStub.lastCode(phone) != null);
        return backend.BackendStub.lastCode(phone);
    }

    /** The app's account calls, to ask the server directly */
    private UserApi server() {
        // Builds its own client on the test application, so checks see the server's state rather
        // than what the screens hold.
        return ApiClient.create(app, null).createService(UserApi.class);
    }

    /** What the server answers a password login with: the nickname, or its error */
    private String serverLogin(String phone, String password) {
        try {
            // The password is encrypted as the app does, so the server compares it with what
            // registration or a change stored; a ResultException's message is returned instead of
            // a name, so tests can assert on either.
            return server().login(phone, PasswordEncryptor.encrypt(password), "").blockingFirst().getTagObject().getUsername();
        } catch (ResultException e) {
            return e.getMessage();
        }
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        login.findViewById(R.id.tv_create_user).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        // The nickname typed here is what the final assertion expects after logging in.
        type(register, R.id.etd_nickname, "小明");
        type(register, R.id.etd_phone, "13900000001");
        String code = code(register, R.id.txt_code, "13900000001");
        type(register, R.id.etd_reset_password, "abc123");
        // Picks a six-digit code that surely differs from the real one: 111111 when the sent code
        // is 000000, otherwise 000000.
        type(register, R.id.etd_reset_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_fulfill).performClick();
        // The wrong code must be refused with the server's message before the right one is tried
        // on the same screen.
        awaitToast("验证码错误或已过期");
        type(register, R.id.etd_reset_code, code);
        register.findViewById(R.id.btn_fulfill).performClick();
        // Registration success is seen as the screen finishing, after which the success toast is
        // the latest.
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The login screen still open beneath the register screen logs in with the new account.
        submitLogin(login, "13900000001", "abc123");
        assertEquals("小明", AppContextHolder.peekInstance().getUser().getUsername());
    }

    @Test
    public void registerChecksThePhoneAndThePasswordBeforeSending() throws Exception {
        // Built on its own rather than from the login screen, since every check here fails in the
        // app before any request except the last.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etd_nickname, "小明");
        type(register, R.id.etd_reset_code, "123456");
        // 17900000001 fails the app's phone check both on the code button and on submit, each with
        // its own message.
        type(register, R.id.etd_phone, "17900000001");
        register.findViewById(R.id.txt_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etd_reset_password, "abc123");
        register.findViewById(R.id.btn_fulfill).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etd_phone, "13900000001");
        // Five characters, an underscore, and seventeen characters each fall outside six to
        // sixteen letters or digits.
        for (String password : Arrays.asList("abc12", "abc_123", "abcdefghij1234567")) {
            // Reset so each password's assertion sees only the toast that password produced.
            ShadowToast.reset();
            type(register, R.id.etd_reset_password, password);
            register.findViewById(R.id.btn_fulfill).performClick();
            assertEquals(password, "密码必须为6-16为的字母或数字", ShadowToast.getTextOfLatestToast());
        }
        // up to 16 letters or digits go to the server (six go in the register job), which has sent this phone no code
        ShadowToast.reset();
        type(register, R.id.etd_reset_password, "abcdefghij123456");
        register.findViewById(R.id.btn_fulfill).performClick();
        awaitToast("验证码错误或已过期");
    }

    @Test
    public void logsInWithPhoneAndPasswordAndShowsTheServersError() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        type(login, R.id.etd_user, DEMO);
        login.findViewById(R.id.submit_login).performClick();
        // With only the account typed and the password empty, the screen refuses locally.
        assertEquals("账号/密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etd_password, "654321");
        login.findViewById(R.id.submit_login).performClick();
        awaitToast("密码错误");
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());
        type(login, R.id.etd_password, "123456");
        login.findViewById(R.id.submit_login).performClick();
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        User user = AppContextHolder.peekInstance().getUser();
        // the server's relative picture path gets the server in front
        assertEquals("http://203.0.113.1:18888/img/head/10001.png", user.getUrlPic());
        // The first entry of the stored user state is true after a login and false after a logout
        // in these tests.
        assertEquals(true, UserSessionStore.getUserState(app)[0]);
        JSONObject saved = UserSessionStore.getLoginData(app);
        // login_type 0 marks a password login, and the saved password is the encrypted form, not
        // the typed one.
        assertEquals(0, saved.getInt("login_type"));
        assertEquals(PasswordEncryptor.encrypt("123456"), saved.getString("login_password"));
        // The chat login follows the app login asynchronously, so it is awaited rather than
        // asserted at once.
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
        // Pausing and resuming the main activity makes the page show the current user again.
        main.pause().resume();
        assertEquals("风铃用户", text(main.get(), R.id.user_me_nickname));
        // The phone is shown masked, keeping the first three and last three digits with five
        // asterisks between.
        assertEquals("138*****000", text(main.get(), R.id.user_me_score));
    }

    @Test
    public void logsInWithWeChatAndGivesTheServerThePlatformsAvatar() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        // The third-party (weixin) login button completes without any typing.
        login.findViewById(R.id.ib_login_weixin).performClick();
        await(login::isFinishing);
        User user = AppContextHolder.peekInstance().getUser();
        assertTrue(user.getUrlPic(), user.getUrlPic().startsWith("http://avatar.socialize.example/img/weixin/"));
        // A third-party account has no phone yet; the field holds the prompt to complete the
        // information.
        assertEquals("请补全信息", user.getPhoneNum());
        JSONObject saved = UserSessionStore.getLoginData(app);
        // The saved session records which third-party platform was used, for the direct server
        // check below.
        assertEquals("wechat", saved.getString("third_login_type"));
        // the server now keeps the platform's avatar for the account (setHeadPicture)
        String thirdId = saved.getString("third_login_id");
        // Polls until the server's third-party login answer carries the same avatar URL, as the
        // avatar reaches the server after the screen has finished.
        await(() -> user.getUrlPic().equals(server().thirdPartyLogin("wechat", thirdId, "", "").blockingFirst().getTagObject().getUrlPic()));
    }

    @Test
    public void changesTheNicknameFromTheAccountScreen() throws Exception {
        logIn(main);
        ManageUserActivity manage = openFromMePage(ManageUserActivity.class);
        manage.findViewById(R.id.rl_user_nickname).performClick();
        // The nickname screen is started for a result, so it is built from the captured intent and
        // its result later fed back with receiveResult.
        Intent started = shadowOf(app).getNextStartedActivity();
        UserUpNameActivity nickname = Robolectric.buildActivity(UserUpNameActivity.class, started).setup().get();
        assertEquals("风铃用户", text(nickname, R.id.user_update_nickname));
        type(nickname, R.id.user_update_nickname, "小风");
        shadowOf(nickname).clickMenuItem(R.id.menu_item_nickname_save);
        await(nickname::isFinishing);
        assertEquals("修改昵称成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());
        // Feeding RESULT_OK back is what makes the account screen show the new nickname.
        shadowOf(manage).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("小风", text(manage, R.id.tv_user_nickname));
        // The server now answers a password login with the new nickname.
        assertEquals("小风", serverLogin(DEMO, "123456"));
    }

    @Test
    public void changesThePasswordThenLogsInWithTheNewOne() throws Exception {
        logIn(main);
        ManageUserActivity manage = openFromMePage(ManageUserActivity.class);
        manage.findViewById(R.id.rl_user_pwd).performClick();
        UpdatePwdActivity update = next(UpdatePwdActivity.class);
        // A wrong old password is refused by the server before the right one is tried.
        type(update, R.id.edt_user_used_password, "000000");
        type(update, R.id.edt_user_new_pwd, "abc789");
        update.findViewById(R.id.btn_update_user).performClick();
        awaitToast("原密码错误");
        type(update, R.id.edt_user_used_password, "123456");
        update.findViewById(R.id.btn_update_user).performClick();
        // Waits until the app has started the home screen, which happens after the password change
        // succeeds.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        // signed out, of the chat as well
        assertNull(AppContextHolder.peekInstance().getUser());
        assertEquals(false, UserSessionStore.getUserState(app)[0]);
        assertFalse(AppContextHolder.peekInstance().isChatLoggedIn());

        main.pause().resume();
        assertEquals("点击登录", text(main.get(), R.id.user_me_nickname));
        LoginActivity login = openFromMePage(LoginActivity.class);
        // The login screen comes pre-filled with the account that was last logged in.
        assertEquals(DEMO, text(login, R.id.etd_user));
        type(login, R.id.etd_password, "123456");
        login.findViewById(R.id.submit_login).performClick();
        // The old password no longer works after the change.
        awaitToast("密码错误");
        type(login, R.id.etd_password, "abc789");
        login.findViewById(R.id.submit_login).performClick();
        await(login::isFinishing);
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
    }

    @Test
    public void uploadsACroppedPhotoAsTheAvatar() throws Exception {
        logIn(main);
        ManageUserActivity manage = openFromMePage(ManageUserActivity.class);
        // a picture from the gallery goes to the crop
        manage.findViewById(R.id.rl_user_icon).performClick();
        // The gallery row starts a pick intent whose result is answered by hand below.
        tapMenu("从相册选择");
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The picked image's URI is passed on unchanged to the next started activity, the crop.
        assertEquals(picture, shadowOf(app).getNextStartedActivity().getData());
        // so does a photo, which the camera writes to the app's file
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity with an ACTION_IMAGE_CAPTURE filter in the default category, so
        // the app's capture intent has a handler to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        manage.findViewById(R.id.rl_user_icon).performClick();
        tapMenu("拍照");
        Intent capture = shadowOf(app).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI under the app's file provider authority to write the
        // photo to.
        assertEquals("com.hc.flzx_v02.permission.FILE_PROVIDER", photo.getAuthority());
        shadowOf(manage).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the same URI the camera was told to write.
        assertEquals(photo, crop.getData());
        // A 300 by 300 red bitmap is returned as the crop's "data" extra, the image that then gets
        // uploaded.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        awaitToast("头像修改成功");

        String url = AppContextHolder.peekInstance().getUser().getUrlPic();
        // The user now holds the picture path returned by the upload, not the earlier one.
        assertEquals("http://203.0.113.10:18888/img/head/10001-1.png", url);
        // the server serves the uploaded file as it was sent
        File sent = StorageUtil.getDiskCacheDir(app, "flzx_tmp_icon.png");
        // The bytes saved in the disk cache before upload must equal those the server serves back.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), fetch(url, null));
    }

    @Test
    public void logsOutBackToTheLoginScreen() throws Exception {
        logIn(main);
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
        ManageUserActivity manage = openFromMePage(ManageUserActivity.class);
        manage.findViewById(R.id.rl_user_exit).performClick();
        // Confirming the popup row starts the login screen and finishes the account screen.
        tapMenu("退出");
        next(LoginActivity.class);
        // The account screen finishes when the login screen opens.
        assertTrue(manage.isFinishing());
        assertNull(AppContextHolder.peekInstance().getUser());
        assertEquals(false, UserSessionStore.getUserState(app)[0]);
        assertFalse(AppContextHolder.peekInstance().isChatLoggedIn());
        main.pause().resume();
        assertEquals("点击登录", text(main.get(), R.id.user_me_nickname));
    }

    @Test
    public void bindsAPhoneAndPasswordToAWeChatAccount() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        login.findViewById(R.id.ib_login_weixin).performClick();
        await(login::isFinishing);
        main.pause().resume();
        ManageUserActivity manage = openFromMePage(ManageUserActivity.class);
        // with no phone the password row leads to completing the account too
        manage.findViewById(R.id.rl_user_pwd).performClick();
        // Without a phone, the password row starts the completion screen instead of the password
        // screen.
        assertEquals(ThirdFulfillActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        manage.findViewById(R.id.rl_user_phone).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        ThirdFulfillActivity fulfill = Robolectric.buildActivity(ThirdFulfillActivity.class, started).setup().get();
        type(fulfill, R.id.fullfill_edt_phone, "13900000002");
        // code() taps the screen's code button first, so the phone must already be typed.
        type(fulfill, R.id.fullfill_edt_code, code(fulfill, R.id.fullfill_phone_code, "13900000002"));
        type(fulfill, R.id.fullfill_edt_pwd, "abc123");
        fulfill.findViewById(R.id.fullfill_btn_bound_complete).performClick();
        await(fulfill::isFinishing);
        assertEquals("补全信息成功!", ShadowToast.getTextOfLatestToast());
        // Feeding RESULT_OK back makes the account screen show the masked new phone.
        shadowOf(manage).receiveResult(started, Activity.RESULT_OK, null);
        // Example of the mask: 13900000002 shows as 139, five asterisks, 002.
        assertEquals("139*****002", text(manage, R.id.tv_setting_phone));
        manage.findViewById(R.id.rl_user_phone).performClick();
        // Once a phone is bound, the phone row only toasts that it is already bound.
        assertEquals("该用户已绑定手机号", ShadowToast.getTextOfLatestToast());
        // the account now also logs in with the phone and the password
        assertEquals(AppContextHolder.peekInstance().getUser().getUsername(), serverLogin("13900000002", "abc123"));
    }

    @Test
    public void resetsAForgottenPasswordWithTheSmsCode() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        type(reset, R.id.edt_user_phone, DEMO);
        String code = code(reset, R.id.txt_code2, DEMO);
        type(reset, R.id.edt_user_pwd, "new456");
        // Same choice as in registration: a code sure to differ from the one sent.
        type(reset, R.id.edt_user_code, code.equals("000000") ? "111111" : "000000");
        reset.findViewById(R.id.btn_reset).performClick();
        // A wrong code gives the reset-failed toast, and the screen stays open for another try.
        awaitToast("重置密码失败!");
        type(reset, R.id.edt_user_code, code);
        reset.findViewById(R.id.btn_reset).performClick();
        await(reset::isFinishing);
        assertEquals("重置密码成功!", ShadowToast.getTextOfLatestToast());

        // The login screen under the reset screen logs in with the new password.
        submitLogin(login, DEMO, "new456");
        assertEquals("风铃用户", AppContextHolder.peekInstance().getUser().getUsername());
    }

    @Test
    public void logsInAgainWhenTheAccountSignsInOnAnotherDevice() throws Exception {
        logIn(main);
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
        // The chat server reports account 10001 as signed in elsewhere.
        ChatServer.signInElsewhere("10001");
        // Running the looper lets the app handle that report before the chat state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(AppContextHolder.peekInstance().isChatLoggedIn());
        ForceReloginActivity relogin = next(ForceReloginActivity.class);
        ShadowLooper.idleMainLooper();
        // The relogin dialog is taken as the last view added to the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(relogin.getSystemService(Context.WINDOW_SERVICE));
        View dialog = windows.getViews().get(windows.getViews().size() - 1);
        assertNotNull(find(dialog, "您的账号已在其他设备登录"));
        // The relogin button logs the same account in again, restoring its name and picture.
        dialog.findViewById(R.id.tv_relogin_btn_force_loginout).performClick();
        await(relogin::isFinishing);
        assertEquals("风铃用户", AppContextHolder.peekInstance().getUser().getUsername());
        assertEquals("http://203.0.113.1:18888/img/head/10001.png", AppContextHolder.peekInstance().getUser().getUrlPic());
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
    }

    @Test
    public void findEmailResetsThePasswordByMail() throws Exception {
        // the screen has no code button: the code comes as for the other screens
        server().verifyPhone(DEMO).blockingFirst();
        // Read straight after the blocking call, when the server has recorded the code.
        String code = backend.BackendStub.lastCode(DEMO);
        FindEmailActivity find = Robolectric.buildActivity(FindEmailActivity.class).setup().get();
        type(find, R.id.import_user_email, "demo@example.com");
        type(find, R.id.import_user_code, code);
        type(find, R.id.import_user_phone, DEMO);
        type(find, R.id.import_user_password, "mail789");
        find.findViewById(R.id.btn_send_email).performClick();
        awaitToast("邮箱找回密码成功!");
        submitLogin(openFromMePage(LoginActivity.class), DEMO, "mail789");
        assertEquals("风铃用户", AppContextHolder.peekInstance().getUser().getUsername());
    }

    @Test
    public void bindingPhoneGivesAWeChatAccountAPhoneAndPasswordToLogInWith() throws Exception {
        LoginActivity login = openFromMePage(LoginActivity.class);
        login.findViewById(R.id.ib_login_weixin).performClick();
        await(login::isFinishing);
        String userId = AppContextHolder.peekInstance().getUser().getUserId();
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        // another account's phone: the server's reason shows
        type(binding, R.id.bound_edt_phone, DEMO);
        // The code is not the one sent; the toast expected is the server's reason about the phone.
        type(binding, R.id.bound_edt_code, "123456");
        type(binding, R.id.bound_edt_pwd, "bind123");
        binding.findViewById(R.id.btn_bound_complete).performClick();
        awaitToast("该手机号已绑定其他账号");
        type(binding, R.id.bound_edt_phone, "13900000003");
        // The password typed earlier stays in its field for this second attempt.
        type(binding, R.id.bound_edt_code, code(binding, R.id.bound_phone_code, "13900000003"));
        binding.findViewById(R.id.btn_bound_complete).performClick();
        await(binding::isFinishing);
        assertEquals("绑定手机成功!", ShadowToast.getTextOfLatestToast());

        // A fresh login screen logs in with the newly bound phone and password.
        submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000003", "bind123");
        // The same user id shows that the phone login reaches the third-party account, not a new
        // one.
        assertEquals(userId, AppContextHolder.peekInstance().getUser().getUserId());
    }
}

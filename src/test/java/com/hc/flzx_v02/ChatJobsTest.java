/*
 * These Robolectric tests drive the product chat room through its real screens, as a user would.
 * setUp has a second account post a group message and log out. It then starts MainActivity with
 * the demo account, so each test finds one unread message waiting in the room. Tests open the room
 * from the home list with the JobTestSupport helpers, then act by clicks, typed text, key events
 * and touch events. They check both the views on screen and the EMClient conversation stored for
 * the group "chat-flzx".
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.ChatGroupDetailActivity;
import com.hc.flzx_v02.im.FLZXChatActivity;
import com.hc.flzx_v02.im.PhotoScanActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product chat room (column 7): reading and sending messages, the unread badge, the member
 * list with its @mention and the photo viewer, for the demo account logged in from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The title matched on the home list row and on the chat screen; calls into the SDK use the
     * group id "chat-flzx" instead.
     */
    private static final String ROOM = "风铃聊天室";
    private Application app;
    /**
     * Kept as a controller so a test can pause and resume the home screen around the chat screen.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        app = begin();
        // another member of the room writes while the demo account is away
        EMClient.getInstance().login("90001", "90001", null);
        EMMessage hello = EMMessage.createTxtSendMessage("明天广州有雨吗？", "chat-flzx");
        hello.setChatType(EMMessage.ChatType.GroupChat);
        // The room shows the name and icon attributes beside a left-hand message;
        // aMentionFromTheListGoesWithOneBackspace finds the message row by this name.
        hello.setAttribute("name", "气象小编");
        hello.setAttribute("icon", "http://203.0.113.10:18888/img/head/90001.png");
        EMClient.getInstance().chatManager().sendMessage(hello);
        EMClient.getInstance().logout(true);
        home = startLoggedIn();
        // Opening a room needs the chat session, so every test waits for it here.
        await(() -> AppContextHolder.peekInstance().isChatLoggedIn());
    }

    /**
     * Returns the home list row whose title is ROOM. It can be null before the list has loaded,
     * which is why the badge wait checks for null first.
     */
    private View roomRow() {
        return row((RecyclerView) home.get().findViewById(R.id.rv_product_list), R.id.tv_title, ROOM);
    }

    /**
     * The isShown check makes tapping a hidden view fail the test; refusesAnEmptyMessage relies on
     * this to show that the send key can't be reached.
     */
    private static void tap(View view) {
        assertTrue("a user can't tap what isn't shown", view.isShown());
        view.performClick();
    }

    /** The texts of the shown views with this id in the laid-out rows ("" for a view that isn't text) */
    private static ArrayList<String> texts(RecyclerView list, int id) {
        // Lays the list out first, so rows bound since the last change are present as children.
        layout(list);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only shown views count. A shown view that isn't text adds "", so at the
            // sending-state check an empty result means no right-hand row still shows its state
            // container.
            if (v.isShown()) texts.add(v instanceof TextView ? ((TextView) v).getText().toString() : "");
        }
        return texts;
    }

    @Test
    public void sendsTwoMessagesAndClearsTheUnreadBadge() throws Exception {
        // The badge must show before the room opens, which proves that the message from setUp
        // counted as unread.
        await(() -> roomRow() != null && roomRow().findViewById(R.id.tv_num_badge).isShown());
        home.pause();
        FLZXChatActivity chat = open(home.get(), ROOM);
        assertEquals(ROOM, chat.getTitle().toString());
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycleView);
        // The other member's message sits on the left-hand side.
        assertTrue(texts(messages, R.id.tv_content_left_im).contains("明天广州有雨吗？"));

        type(chat, R.id.et_content_chat_input, "有雨，记得带伞");
        tap(chat.findViewById(R.id.tv_send_chat_btn));
        type(chat, R.id.et_content_chat_input, "谢谢");
        // an expression from the emoji panel goes into the text
        tap(chat.findViewById(R.id.iv_exp_chat_btn));
        // Gives the emoji panel 100 ms of looper time to appear before its key is looked up by
        // tag.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The chosen expression's code is appended to the text already typed, which gives the
        // expected "谢谢[赞]".
        tap(chat.findViewById(R.id.es_exp_selector).findViewWithTag("[赞]"));
        tap(chat.findViewById(R.id.tv_send_chat_btn));
        // both at the end of the room, their sending state gone once the chat server has them
        await(() -> {
            List<String> mine = texts(messages, R.id.tv_content_right_im);
            // Only the last two right-hand texts are compared because the room may hold earlier
            // messages. With mine = [x, "有雨，记得带伞", "谢谢[赞]"], subList(1, 3) is the pair being
            // checked.
            return mine.size() >= 2 && mine.subList(mine.size() - 2, mine.size()).equals(Arrays.asList("有雨，记得带伞", "谢谢[赞]"))
                    && texts(messages, R.id.rl_im_state_container_right).isEmpty();
        });

        chat.finish();
        home.resume();
        // Coming back from the chat should clear both the badge on the row and the app-wide unread
        // count.
        await(() -> !roomRow().findViewById(R.id.tv_num_badge).isShown());
        assertEquals(0, AppContextHolder.peekInstance().getUnreadCount());
    }

    @Test
    public void sendsAPictureAndAVoiceMessage() throws Exception {
        FLZXChatActivity chat = open(home.get(), ROOM);
        File picture = new File(app.getCacheDir(), "rain.png");
        try (InputStream in = new URL("http://203.0.113.10:18888/img/news/1.png").openStream()) {
            // The picture is copied from the backend into the cache directory, so a real local
            // file backs the image message.
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        tap(chat.findViewById(R.id.iv_add_chat_btn));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ArrayList<View> pick = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(pick, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        tap(pick.get(0));
        // Choosing the album starts an ACTION_PICK for a result. The test answers it with a file
        // Uri, as a gallery would.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // hold the voice key for more than the second a voice message needs
        tap(chat.findViewById(R.id.iv_voice_chat_btn));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View voice = chat.findViewById(R.id.rl_voice_click_container);
        assertTrue(voice.isShown());
        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The real sleep and the idle looper each move their own clock on by 1.1 s. The hold
        // therefore lasts more than one second by either clock, and the up event carries t + 1100
        // as its event time.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 20, 20, 0));

        EMConversation room = EMClient.getInstance().chatManager().getConversation("chat-flzx", EMConversation.EMConversationType.GroupChat, false);
        List<EMMessage> all = room.getAllMessages();
        // Messages are stored in send order, so the image comes second to last and the voice
        // message last.
        EMMessage image = all.get(all.size() - 2), sound = all.get(all.size() - 1);
        assertEquals(picture.getAbsolutePath(), ((EMImageMessageBody) image.getBody()).getLocalUrl());
        assertEquals(EMMessage.Type.VOICE, sound.getType());
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycleView);
        await(() -> {
            layout(messages);
            // The last two laid-out rows should show the right-hand image and the right-hand voice
            // views.
            View last = messages.getChildAt(messages.getChildCount() - 1), before = messages.getChildAt(messages.getChildCount() - 2);
            return before.findViewById(R.id.iv_img_right_im).isShown() && last.findViewById(R.id.iv_voice_right_im).isShown();
        });
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        FLZXChatActivity chat = open(home.get(), ROOM);
        View send = chat.findViewById(R.id.tv_send_chat_btn);
        // The send key follows the input: INVISIBLE while it is empty, VISIBLE once it holds text,
        // and INVISIBLE again when cleared.
        assertEquals(View.INVISIBLE, send.getVisibility());
        type(chat, R.id.et_content_chat_input, "嗨");
        assertEquals(View.VISIBLE, send.getVisibility());
        type(chat, R.id.et_content_chat_input, "");
        assertEquals(View.INVISIBLE, send.getVisibility());
        try {
            // tap's own isShown assertion throws for the invisible send key.
            tap(send);
            fail();
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void aMentionFromTheListGoesWithOneBackspace() throws Exception {
        FLZXChatActivity chat = open(home.get(), ROOM);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycleView);
        // A long press on the sender's icon in the message list inserts "@name " into the input,
        // with a trailing space.
        row(messages, R.id.tv_avater_left_im, "气象小编").findViewById(R.id.iv_icon_left_im).performLongClick();
        EditText input = (EditText) chat.findViewById(R.id.et_content_chat_input);
        assertEquals("@气象小编 ", input.getText().toString());
        // A single DEL press, down and then up, must delete the whole mention and not just its
        // last character.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", input.getText().toString());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.tv_send_chat_btn).getVisibility());
    }

    @Test
    public void membersGiveAMentionAndShowTheirPhoto() throws Exception {
        FLZXChatActivity chat = open(home.get(), ROOM);
        Menu menu = shadowOf(chat).getOptionsMenu();
        ((ViewGroup) menu.getItem(0).getActionView()).getChildAt(0).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        ChatGroupDetailActivity members = build(request);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.rv_user_list);
        // The member rows load asynchronously, so the test waits for the wanted row before using
        // it.
        await(() -> row(list, R.id.tv_user_name_item_user_list, "预报员老王") != null);
        View wang = row(list, R.id.tv_user_name_item_user_list, "预报员老王").findViewById(R.id.iv_user_icon_item_user_list);

        wang.performClick();
        // A click on a member's icon starts PhotoScanActivity. The image is checked by waiting for
        // the viewer's drawable, and the controller is then taken down.
        ActivityController<PhotoScanActivity> photo = Robolectric.buildActivity(PhotoScanActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> ((ImageView) photo.get().findViewById(R.id.photoScanner)).getDrawable() != null);
        photo.pause().stop().destroy();

        // A long press finishes the member list with a result. The test hands that result to the
        // chat screen with the original request intent, as the framework would.
        wang.performLongClick();
        assertTrue(members.isFinishing());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("@预报员老王 ", ((EditText) chat.findViewById(R.id.et_content_chat_input)).getText().toString());
        tap(chat.findViewById(R.id.tv_send_chat_btn));
        EMMessage sent = EMClient.getInstance().chatManager()
                .getConversation("chat-flzx", EMConversation.EMConversationType.GroupChat, false).getLastMessage();
        // The sent message carries the mentioned names as a JSON array in its "atList" attribute.
        assertEquals("[\"预报员老王\"]", sent.getJSONArrayAttribute("atList").toString());
        assertNotNull(sent);
    }
}

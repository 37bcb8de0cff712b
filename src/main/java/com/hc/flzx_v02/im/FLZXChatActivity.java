/*
 * Runs a group chat screen on the Hyphenate EMClient SDK. Given a non-empty chatGroupId extra,
 * onCreate opens the group conversation, seeds the list with the twelve most recent messages,
 * topping up from the database when fewer are in memory, registers a message listener with
 * ChatManager and wires pull-to-refresh for older pages. Incoming messages for this group and
 * locally created outgoing ones are appended to the messages list that chatAdapter renders;
 * SendCallback later stores the send result as a msgState attribute and asks the static handler to
 * redraw. firstVisiblePos and topOffset keep the reading position across layout changes and
 * history loads, and onDestroy nulls the list and adapter and unregisters the listener.
 */
package com.hc.flzx_v02.im;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.SpecialToolBarActivity;
import com.hc.flzx_v02.adapter.ProductAdapter;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.adapter.ChatMessageAdapter;
import com.hc.flzx_v02.im.b.ChatInputController;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.im.b.ChatSoundHelper;
import com.hc.flzx_v02.im.b.EmojiPanelHelper;
import com.hc.flzx_v02.im.b.EmojiResources;
import com.hc.flzx_v02.im.b.ImagePicker;
import com.hc.flzx_v02.im.b.KeyboardHelper;
import com.hc.flzx_v02.im.b.StatusBarHelper;
import com.hc.flzx_v02.im.weight.ExpSelector;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.BadgeUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FLZXChatActivity extends SpecialToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, ChatMessageAdapter.UserNameCallback, ExpSelector.OnExpClickListener {

    private RecyclerView messageList;
    private List<EMMessage> messages;
    /**
     * Static so the static messageHandler can reach the current adapter; onDestroy sets it to
     * null, and the handler and the listener's UI posts both check for null before using it.
     */
    public static ChatMessageAdapter chatAdapter;
    private String groupId;
    private SwipeRefreshLayout refreshLayout;
    private EMConversation conversation;
    /**
     * Number of messages read from the database per history page in onRefresh and
     * loadHistoryMessages.
     */
    private int pageSize = 20;
    /**
     * Set when a drag begins so the panels are reset and the keyboard hidden only once per drag;
     * cleared when scrolling goes idle.
     */
    private boolean isDragging;
    private RelativeLayout expContainer;
    private ExpSelector expSelector;
    private ChatInputController inputHelper;
    private EmojiPanelHelper emojiHelper;
    private LinearLayoutManager layoutManager;
    private ChatManager chatManager;
    /**
     * Receives MSG_REFRESH from SendCallback and redraws the list through the static adapter
     * reference, doing nothing once the adapter is gone.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    if (chatAdapter != null)
                        chatAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Request code for ChatGroupDetailActivity; its result carries a userName that is inserted
     * into the input as a mention.
     */
    public static final int REQUEST_GROUP_DETAIL = 4566;
    public static final int MSG_REFRESH = 980;
    /**
     * Adapter position of the first visible row and that row's top in pixels, captured when
     * scrolling stops and reused to restore the view after layout changes or history loads; a
     * position of -1 means no row was visible.
     */
    private int firstVisiblePos, topOffset;
    private EMMessageListener messageListener;
    /**
     * Messages received while the screen is locked or the app state is 0, added to the launcher
     * badge total; reset to zero in onStop.
     */
    private int unreadCount;

    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            scrollToBottom(true);
        }
    };
    /**
     * Posted from the layout listener rather than run inline, so the scroll is applied after the
     * current layout callback returns.
     */
    private Runnable restoreScrollTask = new Runnable() {
        @Override
        public void run() {
            layoutManager.scrollToPositionWithOffset(firstVisiblePos, topOffset);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flzxchat);
        StatusBarHelper.applyTo(this);
        setBackVisible(false);
        groupId = getIntent().getStringExtra("chatGroupId");
        String productNick = getIntent().getStringExtra("productNick");
        setTitle(productNick);
        // All chat setup, including the input panel, happens only when a group id is supplied.
        if (!TextUtils.isEmpty(groupId)) {
            chatManager = ChatManager.getInstance();
            chatManager.loadAllData();
            messageListener = createMessageListener();
            //注册消息监听
            chatManager.addMessageListener(messageListener);
            //获取布局ID
            refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refreshView));
            //设置给色
            refreshLayout.setColorSchemeColors(Color.parseColor("#58cdc7"));
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
            //刷新监听
            refreshLayout.setOnRefreshListener(this);
            //聊天数据列表
            messageList = ((RecyclerView) findViewById(R.id.recycleView));
            //设置消息动画
            messageList.setItemAnimator(new DefaultItemAnimator());
            //设置数据布局样式，以及滚动方向
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            messageList.setLayoutManager(layoutManager);
            //获取聊天会话对象 参数一：会话ID 参数二：会话类型 参数三：如果没有会话是否创建会话
            conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);
            //聊天数据集合
            messages = new ArrayList();
            //指定适配器
            chatAdapter = new ChatMessageAdapter(this, messages, false);
            //设置消息点击监听
            chatAdapter.setUserNameCallback(this);
            //RecyclerView放入适配器
            messageList.setAdapter(chatAdapter);
            //获取所有的消息
            List<EMMessage> allMessages = conversation.getAllMessages();
            //获取消息的大小
            int messageSize = allMessages.size();
            // Keeps only the last twelve in-memory messages; e.g. 30 cached gives subList(18, 30).
            if (messageSize > 12) {
                messages.addAll(allMessages.subList(messageSize - 12, messageSize));
            } else {
                // With fewer than twelve cached, asks the database for the difference older than
                // the earliest cached message; e.g. 5 cached requests 7 more, which are put in
                // front so the list stays oldest first.
                int sub = 12 - messageSize;
                // With no cached messages there is no start id, so nothing is loaded here and the
                // list starts empty.
                if (messageSize > 0 && sub > 0) {
                    List<EMMessage> localMessages = conversation.loadMoreMsgFromDB(allMessages.get(0).getMsgId(), sub);
                    allMessages.addAll(0, localMessages);
                }
                messages.addAll(allMessages);
            }
            messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // When the list's bottom edge moves, e.g. the keyboard raises it by 600 px so
                    // bottom - oldBottom is -600, the saved offset shifts by the same amount and
                    // the rows stay anchored to the bottom edge.
                    if (bottom != oldBottom && firstVisiblePos != -1) {
                        topOffset += bottom - oldBottom;
                        messageList.post(restoreScrollTask);
                    }
                }
            });
            messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isDragging = false;
                        // Saved only when scrolling comes to rest, so the restore task always uses
                        // the last resting position.
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisiblePos != -1) {
                            // Skipped when no row is visible, which keeps the previous offset.
                            topOffset = layoutManager.findViewByPosition(firstVisiblePos).getTop();
                        }
                    } else if (!isDragging && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isDragging = true;
                        // A new drag closes the input controller's panels and hides the keyboard
                        // for its input field.
                        inputHelper.resetPanels();
                        KeyboardHelper.hideKeyboard(FLZXChatActivity.this, inputHelper.getInputEditText());
                    }
                }
            });
            initInputPanel();
        }
    }

    @NonNull
    private EMMessageListener createMessageListener() {
        return new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Measured before any new rows are appended: the list follows new messages only if
                // its last row was already visible, so someone reading older messages is not
                // moved.
                boolean doScroll = layoutManager.findLastVisibleItemPosition() == FLZXChatActivity.this.messages.size() - 1;
                for (final EMMessage message : messages) {
                    // Only messages whose recipient ends with this group id are shown; each is
                    // marked read at once because the screen is displaying it.
                    if (message.getTo().endsWith(groupId)) {
                        conversation.markMessageAsRead(message.getMsgId());
                        // The SDK callback thread must not touch the adapter, so each append is
                        // posted to the UI thread; the null check covers posts that run after
                        // onDestroy cleared the list and adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (FLZXChatActivity.this.messages != null && chatAdapter != null) {
                                    FLZXChatActivity.this.messages.add(message);
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Saved straight away on the callback thread, while the list append waits
                        // for the UI thread.
                        chatManager.saveMessage(message);
                    }
                }
                // When the screen is locked or the app state is 0, the badge shows
                // ProductAdapter's total plus every message received since onStop, counted over
                // whole batches before the group filter; e.g. 3 there, 1 earlier and a batch of 2
                // gives unreadCount 3 and a badge of 6.
                if (AppUtils.isScreenLocked(FLZXChatActivity.this) || AppContextHolder.peekInstance().state == 0) {
                    unreadCount += messages.size();
                    final int total = ProductAdapter.getUnreadTotal() + unreadCount;
                    Log.i("wen", messages.get(0).getTo() + "11" + total + "::");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BadgeUtils.setBadgeCount(FLZXChatActivity.this, total);
                        }
                    });
                }
                if (doScroll) {
                    runOnUiThread(scrollToBottomTask);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Log.i("wen", messages.toString() + "22");
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                Log.i("wen", messages.toString() + "33");
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                Log.i("wen", messages.toString() + "44");
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                Log.i("wen", message.getFrom() + "::" + message.getTo() + "::" + message.getBody().toString());
            }
        };
    }

    /**
     * Adds one always-shown menu item whose action view is an image; tapping that image opens
     * ChatGroupDetailActivity for the current user and group and expects a result under
     * REQUEST_GROUP_DETAIL.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //用户列表按钮
        FrameLayout frameLayout = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dpToPx = AppUtils.dpToPx(this, 8.0F);
        imgParams.rightMargin = dpToPx;
        imageView.setLayoutParams(imgParams);

        frameLayout.addView(imageView);
        // The icon is resized to 28 by 18 dp, converted to pixels, before display.
        Picasso.with(this).load(R.mipmap.chat_group_user_icon).resize(AppUtils.dpToPx(this, 28.0F), AppUtils.dpToPx(this, 18.0F)).into(imageView);
        MenuItem menuItem = menu.add("replace");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = AppUtils.createBundle(new String[]{"userId", "chatGroupId"},
                        AppContextHolder.peekInstance().getUser().getUserId(), groupId);
                AppUtils.startActivityForResult(FLZXChatActivity.this, ChatGroupDetailActivity.class,
                        bundle, REQUEST_GROUP_DETAIL);
            }
        });
        menuItem.setActionView(frameLayout);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Connects the emoji selector and the add panel to the input controller; onItemSelected and
     * the scroll listener rely on inputHelper created here.
     */
    private void initInputPanel() {
        inputHelper = new ChatInputController(this);
        expContainer = (RelativeLayout) findViewById(R.id.rl_exp_container);
        expSelector = (ExpSelector) findViewById(R.id.es_exp_selector);
        expSelector.setExpData(EmojiResources.getEmojiList(), EmojiResources.emojiNames);
        expSelector.setOnExpClickListener(this);
        emojiHelper = new EmojiPanelHelper(this);

        inputHelper.setEmojiPanel(expContainer);
        inputHelper.setAddPanel(emojiHelper.getPanelView());

        // The emoji container is hidden on a later message-loop turn, after the views have gone
        // through a layout pass.
        expContainer.post(new Runnable() {
            @Override
            public void run() {
                expContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reusable key events that let the emoji grid act as a backspace key on the input field.
     */
    private int deleteKeyCode = KeyEvent.KEYCODE_DEL;
    private KeyEvent deleteKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN, deleteKeyCode);
    private KeyEvent deleteKeyUp = new KeyEvent(KeyEvent.ACTION_UP, deleteKeyCode);

    @Override
    public void onItemSelected(int position, String name) {
        EditText editText = inputHelper.getInputEditText();
        // An empty name is the delete entry: a synthetic key down and key up remove text as the
        // hardware delete key would.
        if ("".equals(name)) {
            editText.onKeyDown(deleteKeyCode, deleteKeyDown);
            editText.onKeyUp(deleteKeyCode, deleteKeyUp);
        } else {
            try {
                // Passes the current text with the emoji name appended to insertEmoji, then places
                // the cursor after the resulting text.
                EmojiResources.insertEmoji(editText, inputHelper.getInputText() + name, this);
                editText.setSelection(inputHelper.getInputText().length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The new message is appended to the list and shown before the send finishes; SendCallback
     * later records the outcome.
     */
    public void sendArrayMessage(String message, JSONArray array) {
        EMMessage textMessage = chatManager.createTextMessage(message, 1, groupId, array, new SendCallback());
        messages.add(textMessage);
        scrollToBottom(true);
    }

    /**
     * A null path sends nothing.
     */
    public void sendFileMessage(String audioPath, int duration) {
        if (audioPath == null)
            return;
        EMMessage voiceMessage = chatManager.createVoiceMessage(audioPath, duration, 1, groupId, new SendCallback());
        messages.add(voiceMessage);
        Log.i("wen", audioPath);
        scrollToBottom(true);
    }

    /**
     * The content is handed to createImageMessage, and onActivityResult passes it image file
     * paths; a null value sends nothing.
     */
    public void sendTextMessage(String content) {
        if (content == null)
            return;
        Log.i("wen", content);
        EMMessage textMessage = chatManager.createImageMessage(content, 1, groupId, new SendCallback());
        messages.add(textMessage);
        scrollToBottom(true);
    }

    /**
     * forceScroll only decides whether the adapter is notified first; the smooth scroll to the
     * last row happens whenever the list is not empty.
     */
    public void scrollToBottom(boolean forceScroll) {
        if (forceScroll) {
            chatAdapter.notifyDataSetChanged();
        }
        int lastItemPosition = messages.size();
        if (lastItemPosition > 0) {
            messageList.smoothScrollToPosition(lastItemPosition - 1);
        }
    }

    /**
     * Static, so it holds no activity reference and reaches the UI only through the static
     * handler; it does nothing until setMessage has supplied the message.
     */
    public static class SendCallback implements EMCallBack {

        private EMMessage message;

        public void setMessage(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onSuccess() {
            //成功
            if (message != null) {
                // The message is saved again so the stored copy carries the state, 1 here and -1
                // in onError.
                message.setAttribute("msgState", 1);
                ChatManager.getInstance().saveMessage(message);
                //发送消息成功,刷新列表
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(int code, String error) {
            if (message != null) {
                message.setAttribute("msgState", -1);
                ChatManager.getInstance().saveMessage(message);
                //发送消息失败,刷新列表
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    /**
     * Reached from onRefresh only with an empty list, so messages.get(0) throws, the empty catch
     * leaves message null, and a null start id is passed to loadMoreMsgFromDB.
     */
    private void loadHistoryMessages() {
        int allMsgCount = conversation.getAllMsgCount();
        EMMessage message = null;
        try {
            message = messages.get(0);
        } catch (Exception e) {

        }
        // Stops when the list already holds every message in the conversation; a count of 0 still
        // goes on to a load attempt.
        if (allMsgCount != 0 && allMsgCount <= messages.size()) {
            return;
        }
        List<EMMessage> emMessages = conversation.loadMoreMsgFromDB((message == null ? null : message.getMsgId()), pageSize);
        messages.addAll(emMessages);
        if (chatAdapter == null) {
            return;
        }
        layoutManager.scrollToPosition(messages.size());
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The load below is synchronous, so the spinner is cleared at the end of this same call.
        refreshLayout.setRefreshing(true);
        if (messages.size() == 0) {
            loadHistoryMessages();
        } else {
            //加载历史的消息
            List<EMMessage> moreMsgFromDB = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), pageSize);
            if (moreMsgFromDB.size() == 0) {
                Toast.makeText(FLZXChatActivity.this, "已经没有更多信息了", Toast.LENGTH_SHORT).show();
            } else {
                // The older page goes in front, so the previous first row now sits at index
                // moreMsgFromDB.size(); e.g. 20 loaded puts it at 20, and scrolling there with
                // offset 0 keeps it at the top of the view.
                messages.addAll(0, moreMsgFromDB);
                topOffset = 0;
                firstVisiblePos = moreMsgFromDB.size();
                layoutManager.scrollToPositionWithOffset(firstVisiblePos, topOffset);
                chatAdapter.notifyDataSetChanged();
            }
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onUserNameLongClick(String userName) {
        inputHelper.insertMention(userName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Non-OK results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        ImagePicker imagePicker = new ImagePicker(this);

        switch (requestCode) {

            // Sends the file at ImagePicker's stored image path, but only if that file exists.
            case 30600:
                File file2 = new File(imagePicker.getImagePath());
                if (file2 != null && file2.exists()) {
                    sendTextMessage(file2.getAbsolutePath());
                }
                break;
            // Converts the returned Uri to a file path before sending; a null intent sends null,
            // which sendTextMessage ignores.
            case 30617:
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        sendTextMessage(imagePicker.getPathFromUri(this, uri));
                    }
                } else {
                    sendTextMessage(null);
                }
                break;
            // The member list returns a userName that is inserted as a mention, the same as a long
            // press on a name in the chat.
            case REQUEST_GROUP_DETAIL:
                String userName = intent.getStringExtra("userName");
                onUserNameLongClick(userName);
                break;
        }
    }

    @Override
    protected void onResume() {
        if (conversation != null) {
            // Every return to the screen marks the whole conversation as read.
            conversation.markAllMessagesAsRead();
        }
        if (ChatSoundHelper.instance != null)
            ChatSoundHelper.instance.resume();
        super.onResume();
        // Only the first resume scrolls to the bottom, after 120 ms; clearing the flag lets later
        // resumes keep the current reading position.
        if (firstResume && messageList != null) {
            firstResume = false;
            messageList.postDelayed(scrollToBottomTask, 120);
        }
    }

    @Override
    protected void onStop() {
        if (inputHelper != null)
            inputHelper.resetPanels();
        // Resetting here makes badge counting restart from ProductAdapter's total after the screen
        // is left.
        unreadCount = 0;
        if (ChatSoundHelper.instance != null)
            ChatSoundHelper.instance.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ChatSoundHelper.instance != null)
            ChatSoundHelper.instance.release();
        // With the list and static adapter nulled, pending UI posts from the listener skip their
        // append.
        messages = null;
        chatAdapter = null;
        // chatManager is non-null only when onCreate had a group id, which is also when the input
        // and emoji helpers were created, so they are released inside this check.
        if (chatManager != null) {
            inputHelper.release();
            emojiHelper.release();
            chatManager.removeMessageListener(messageListener);
            chatManager = null;
        }
    }

    private boolean firstResume = true;
}

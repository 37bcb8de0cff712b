/*
 * Wraps the Hyphenate EMClient SDK behind a lazily created singleton. Start-up runs init, which
 * sets options and calls initSdk only in the app's main process, followed by login and
 * loadAllData. The three create*Message methods share one flow: build the SDK message and mark it
 * as a group chat when asked. They then stamp the current user's icon, name and a status through
 * addUserAttributes, save it locally, attach the optional send callback and send. Listener, query
 * and logout methods forward directly to the SDK client.
 */
package com.hc.flzx_v02.im.b;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.IntDef;

import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.FLZXChatActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class ChatManager {

    private static ChatManager instance;
    private static Object LOCK = new Object();
    private EMMessageListener messageListener;

    @IntDef({STATUS_FAILED, STATUS_SENDING, STATUS_SUCCESS})
    public @interface MessageStatus {
    }

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_SENDING = 1;

    @IntDef({CHAT_TYPE_SINGLE, CHAT_TYPE_GROUP})
    public @interface ChatType {
    }

    public static final int CHAT_TYPE_SINGLE = 0;
    public static final int CHAT_TYPE_GROUP = 1;

    private ChatManager() {
    }

    /**
     * Double-checked locking on LOCK. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads from both creating it.
     */
    public static ChatManager getInstance() {
        if (ChatManager.instance == null)
            synchronized (LOCK) {
                if (ChatManager.instance == null) {
                    ChatManager.instance = new ChatManager();
                }
            }
        return ChatManager.instance;
    }

    /**
     * Invitations are not auto-accepted and the SDK does not log in by itself, so login must be
     * called explicitly after this.
     */
    public void init(final Context context) {
        EMOptions options = new EMOptions();
        // 不自动接受邀请
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(false);//取消自动登录

        initSdk(context, options);
    }

    public void initSdk(Context context, EMOptions options) {
        String processAppName = getProcessName(context, android.os.Process.myPid());
        // 如果app启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process
        // name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        // 初始化环信sdk
        EMClient.getInstance().init(context, options);
        // 设置是否开启debug
        EMClient.getInstance().setDebugMode(false);
    }

    /**
     * 进行环信的登录
     *
     * @param chatId   登录环信的帐号
     * @param password 登录环信的密码
     */
    public void login(String chatId, String password, EMCallBack emCallBack) {
        EMClient.getInstance().login(chatId, password, emCallBack);
    }

    /**
     * 信息同步
     */
    public void loadAllData() {
        // Loads the SDK's groups and conversations into memory so later conversation queries see
        // them.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    public void addMessageListener(EMMessageListener listener) {
        // Null listeners are ignored.
        if (listener != null && EMClient.getInstance() != null)
            EMClient.getInstance().chatManager().addMessageListener(listener);

    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient client = EMClient.getInstance();
        if (client != null)
            client.chatManager().removeMessageListener(listener);
    }

    public void addConversationListener(EMConversationListener listener) {
        if (listener != null && EMClient.getInstance() != null)
            EMClient.getInstance().chatManager().addConversationListener(listener);
    }

    public void removeConversationListener(EMConversationListener listener) {
        EMClient.getInstance().chatManager().removeConversationListener(listener);
    }

    public void importMessages(List<EMMessage> messages) {
        EMClient.getInstance().chatManager().importMessages(messages);
    }

    /**
     * Imports the messages held back while no chat screen was open, so the chat shows them. Null
     * means nothing is pending.
     */
    public void handle(List<EMMessage> pending) {
        if (pending != null)
            importMessages(pending);
    }

    public void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().updateMessage(message);
        EMClient.getInstance().chatManager().saveMessage(message);
    }


    /**
     * 未读消息数量
     */
    public int getGroupUnreadCount(String groupId) {
        // The true flag asks the SDK to create the group conversation if it doesn't exist, so the
        // chain has a conversation to read even for a group with no local history.
        return EMClient.getInstance().chatManager().
                getConversation(groupId, EMConversation.EMConversationType.GroupChat, true)
                .getUnreadMsgCount();
    }


    /**
     * 某个群最新消息
     */
    public EMMessage getGroupLastMessage(String groupId) {

        return EMClient.getInstance().chatManager().
                getConversation(groupId, EMConversation.EMConversationType.GroupChat, true)
                .getLastMessage();
    }


    /**
     * 登出聊天
     */
    public void logout() {
        EMClient.getInstance().logout(true);
    }


    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 创建并发送文本消息
     *
     * @param text     输入的文本
     * @param chatType 聊天类型 群聊 和 单聊
     * @param conId    个人 或者是 群聊 id
     * @param atList   @ 人列表 用于 群组相关的 处理
     */

    public EMMessage createTextMessage(String text, @ChatType int chatType, String conId, JSONArray atList, FLZXChatActivity.SendCallback callback) {
        // conId is a user id for a single chat or a group id for a group chat. The message stays
        // single-chat unless CHAT_TYPE_GROUP is passed.
        EMMessage message = EMMessage.createTxtSendMessage(text, conId);
        if (chatType == CHAT_TYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        // 自己的头像姓名显示
        User user = AppContextHolder.peekInstance().getUser();
        // The current user's fields are read without a check, so AppContextHolder must hold a user
        // before sending. msgState is written as STATUS_SUCCESS before the send starts.
        addUserAttributes(message, user.getUrlPic(), user.getUsername(), atList, STATUS_SUCCESS);

        // Saved locally before sending so it is already in the conversation. The callback receives
        // the message reference before it is attached, so status updates can refer to it.
        saveMessage(message);
        if (callback != null) {
            callback.setMessage(message);
            message.setMessageStatusCallback(callback);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }


    /**
     * 创建并发送语音消息
     *
     * @param filePath 文件路径
     * @param length   语音文件时长
     * @param chatType 聊天类型 群聊 和 单聊
     * @param conId    个人 或者是 群聊 id
     * @return 语音消息
     */
    public EMMessage createVoiceMessage(String filePath, int length, @ChatType int chatType, String conId, FLZXChatActivity.SendCallback callback) {
        // Follows the same flow as createTextMessage; length is the clip duration handed to the
        // SDK, and no mention list is attached.
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, conId);
        if (chatType == CHAT_TYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        // 自己的头像姓名显示
        User user = AppContextHolder.peekInstance().getUser();
        addUserAttributes(message, user.getUrlPic(), user.getUsername(), null, STATUS_SUCCESS);

        saveMessage(message);
        if (callback != null) {
            callback.setMessage(message);
            message.setMessageStatusCallback(callback);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }

    public EMMessage createImageMessage(String filePath, @ChatType int chatType, String conId, FLZXChatActivity.SendCallback callback) {

        // The false argument asks the SDK not to send the original full-size image.
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, conId);
        if (chatType == CHAT_TYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        // 自己的头像姓名显示
        User user = AppContextHolder.peekInstance().getUser();
        addUserAttributes(message, user.getUrlPic(), user.getUsername(), null, STATUS_SUCCESS);

        saveMessage(message);
        if (callback != null) {
            callback.setMessage(message);
            message.setMessageStatusCallback(callback);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }


    /**
     * Stores sender data as message extension attributes. icon and name are written only when
     * non-null, atList only when given, and msgState always.
     */
    public void addUserAttributes(EMMessage message, String urlPic, String username, JSONArray atList, @MessageStatus int status) {

        if (urlPic != null)
            message.setAttribute("icon", urlPic);
        if (username != null)
            message.setAttribute("name", username);
        if (atList != null)
            message.setAttribute("atList", atList);
        message.setAttribute("msgState", status);
    }


    /**
     * 根据pid 获取进程名
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 进程名，找不到时为 null
     */
    private String getProcessName(Context context, int pid) {
        // Scans the running app processes for the given pid and returns its name, or null when
        // none match.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (i.next());
            try {
                if (info.pid == pid)
                    return info.processName;
            } catch (Exception e) {
            }
        }
        return null;
    }
}

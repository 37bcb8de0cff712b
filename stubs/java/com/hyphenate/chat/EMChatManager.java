/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): conversations, sending
 * and message listeners. Each account has its own conversations, kept for the life of the process.
 * Sending stores the message in its conversation, hands it to the in-process server and reports
 * success to the message's callback and delivery to the message listeners; messages that other
 * accounts sent to a room come in when this account opens the room's conversation or logs in.
 * Callbacks run on the main thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /**
     * Error code when sending without a logged-in account.
     */
    private static final int ERROR_USER_NOT_LOGIN = 201;

    private final EMClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new ArrayList<>();
    private final List<EMConversationListener> conversationListeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * The conversations of the logged-in account (a throwaway set when none is).
     */
    private synchronized Map<String, EMConversation> conversations() {
        String user = client.getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = accounts.get(key);
        if (map == null) {
            map = new HashMap<>();
            if (user != null) {
                accounts.put(key, map);
            }
        }
        return map;
    }

    /**
     * Loads each conversation afresh: only its latest message stays loaded.
     */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : conversations().values()) {
            conversation.resetLoaded();
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized void addConversationListener(EMConversationListener listener) {
        if (listener != null && !conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    public synchronized void removeConversationListener(EMConversationListener listener) {
        conversationListeners.remove(listener);
    }

    /**
     * Opens the conversation with this id, taking in what others sent to the room meanwhile; null
     * when it does not exist and createIfNotExists is false.
     */
    public synchronized EMConversation getConversation(String id,
                                                       EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            if (!createIfNotExists) {
                return null;
            }
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        syncRoom(id, conversation);
        return conversation;
    }

    /**
     * Stores messages in their conversations without telling anyone.
     */
    public synchronized void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            saveMessage(message);
        }
    }

    /**
     * Replaces the stored message with this id; false when none is stored.
     */
    public synchronized boolean updateMessage(EMMessage message) {
        EMConversation conversation = conversations().get(message.getTo());
        return conversation != null && conversation.replace(message);
    }

    /**
     * Stores the message in its conversation unless it is there already.
     */
    public synchronized void saveMessage(EMMessage message) {
        conversationOf(message).add(message);
    }

    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        final List<EMMessageListener> targets;
        synchronized (this) {
            String user = client.getCurrentUser();
            if (user == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(ERROR_USER_NOT_LOGIN, "User is not logged in");
                        }
                    }
                });
                return;
            }
            message.setFrom(user);
            EMConversation conversation = conversationOf(message);
            syncRoom(message.getTo(), conversation);
            conversation.add(message);
            ChatServer.post(message);
            // The account's own message is already in its conversation.
            conversation.synced++;
            targets = new ArrayList<>(messageListeners);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMMessageListener listener : targets) {
                    listener.onMessageDelivered(Collections.singletonList(message));
                }
            }
        });
    }

    /**
     * After a login: takes in every room's new messages and reports them as received.
     */
    void syncAfterLogin() {
        final List<EMMessage> received = new ArrayList<>();
        final List<EMMessageListener> targets;
        synchronized (this) {
            for (Map.Entry<String, EMConversation> e : conversations().entrySet()) {
                received.addAll(syncRoom(e.getKey(), e.getValue()));
            }
            targets = new ArrayList<>(messageListeners);
        }
        if (received.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : targets) {
                    listener.onMessageReceived(new ArrayList<>(received));
                }
            }
        });
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type =
                message.getChatType() == EMMessage.ChatType.GroupChat
                        ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat;
        return getConversation(message.getTo(), type, true);
    }

    /**
     * Takes in the room's messages from other accounts that this conversation has not seen.
     */
    private List<EMMessage> syncRoom(String roomId, EMConversation conversation) {
        List<EMMessage> received = new ArrayList<>();
        String user = client.getCurrentUser();
        if (user == null) {
            return received;
        }
        for (EMMessage message : ChatServer.since(roomId, conversation.synced)) {
            conversation.synced++;
            if (!user.equals(message.getFrom())) {
                EMMessage copy = message.copyForReceiver();
                if (conversation.add(copy)) {
                    received.add(copy);
                }
            }
        }
        return received;
    }
}

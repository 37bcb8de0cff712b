/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the messages of one
 * chat (a group by its id), oldest first, with unread counts. Like the SDK it keeps all messages
 * (its "database") and a loaded part (at first the latest message) that loadMoreMsgFromDB extends
 * backwards.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();
    /**
     * How many messages of the chat room the in-process server holds have been taken in.
     */
    int synced;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Adds a message in time order unless one with its id is here; false when it was.
     */
    synchronized boolean add(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return false;
        }
        int i = stored.size();
        while (i > 0 && stored.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        stored.add(i, message);
        loaded.add(message);
        sortLoaded();
        return true;
    }

    /**
     * Puts the given message in place of the stored one with its id; false when there is none.
     */
    synchronized boolean replace(EMMessage message) {
        int i = indexOf(message.getMsgId());
        if (i < 0) {
            return false;
        }
        EMMessage old = stored.set(i, message);
        int j = loaded.indexOf(old);
        if (j >= 0) {
            loaded.set(j, message);
        }
        return true;
    }

    /**
     * Forgets the loaded part but the latest message, as after a fresh load.
     */
    synchronized void resetLoaded() {
        loaded.clear();
        if (!stored.isEmpty()) {
            loaded.add(stored.get(stored.size() - 1));
        }
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The latest message, or null in an empty conversation.
     */
    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    /**
     * A copy of the loaded messages, oldest first.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(loaded);
    }

    /**
     * Up to pageSize stored messages older than the one with startMsgId (the latest ones for a
     * null id), oldest first; they join the loaded part. An unknown id gives none.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? stored.size() : indexOf(startMsgId);
        List<EMMessage> page = new ArrayList<>();
        if (end < 0) {
            return page;
        }
        page.addAll(stored.subList(Math.max(0, end - pageSize), end));
        for (EMMessage message : page) {
            if (!loaded.contains(message)) {
                loaded.add(message);
            }
        }
        sortLoaded();
        return page;
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized void markMessageAsRead(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            stored.get(i).setUnread(false);
        }
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.setUnread(false);
        }
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private void sortLoaded() {
        List<EMMessage> ordered = new ArrayList<>();
        for (EMMessage message : stored) {
            if (loaded.contains(message)) {
                ordered.add(message);
            }
        }
        loaded.clear();
        loaded.addAll(ordered);
    }
}

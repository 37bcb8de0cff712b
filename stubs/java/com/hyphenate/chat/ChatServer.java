/*
 * Stand-in support for the Hyphenate IM SDK (no SDK class): the in-process chat server. It knows
 * each account's password (set at its first login, as the app's backend would register it) and
 * keeps every chat room's messages, so an account that logs in later receives what the others
 * sent to the rooms it is in. An account's sign-in on another device ends its session here.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatServer {

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, List<EMMessage>> rooms = new HashMap<>();

    private ChatServer() {
    }

    /**
     * True when the password is the account's; an unknown account is registered with it.
     */
    static synchronized boolean authenticate(String user, String password) {
        String known = passwords.get(user);
        if (known == null) {
            passwords.put(user, password);
            return true;
        }
        return known.equals(password);
    }

    /**
     * Test hook: the account signs in on another device (no second device runs here), so the
     * session that this client holds for it ends.
     */
    public static void signInElsewhere(String user) {
        EMClient.getInstance().signedInElsewhere(user);
    }

    static synchronized void post(EMMessage message) {
        List<EMMessage> room = rooms.get(message.getTo());
        if (room == null) {
            room = new ArrayList<>();
            rooms.put(message.getTo(), room);
        }
        room.add(message);
    }

    /**
     * The room's messages from index on.
     */
    static synchronized List<EMMessage> since(String roomId, int index) {
        List<EMMessage> room = rooms.get(roomId);
        if (room == null || index >= room.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(room.subList(index, room.size()));
    }
}

/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the group manager. A
 * group is known here only as the conversation of its id, so there are no groups to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Nothing to load: the stand-in keeps group messages in conversations, which
     * EMChatManager.loadAllConversations loads.
     */
    public void loadAllGroups() {
    }
}

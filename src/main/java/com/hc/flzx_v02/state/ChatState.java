package com.hc.flzx_v02.state;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Chat state shared between the product list and the chat screen.
 */
public class ChatState {

    /**
     * Messages that arrived while no chat screen was open. The product list hands them to
     * ChatManager.handle when it opens the chat, then clears this field.
     */
    public static List<EMMessage> pendingEvent;
}

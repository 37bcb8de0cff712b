/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): a conversation-list
 * listener. The project only registers it, so it declares no callback.
 */
package com.hyphenate;

public interface EMConversationListener {
}

/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the content of a
 * message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

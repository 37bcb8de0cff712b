/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): client options.
 */
package com.hyphenate.chat;

public class EMOptions {

    boolean acceptInvitationAlways = true;
    boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}

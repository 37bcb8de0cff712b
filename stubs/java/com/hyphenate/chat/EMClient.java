/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the client. Login
 * checks the account's password against the in-process server (the first login of an account
 * sets it), one account at a time; logout ends the session, and so does the account's sign-in on
 * another device, which the connection listeners hear of. Callbacks run on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final int ERROR_INVALID_USER_NAME = 101;
    private static final int ERROR_INVALID_PASSWORD = 102;
    private static final int ERROR_USER_ALREADY_LOGIN = 200;
    private static final int ERROR_AUTHENTICATION_FAILED = 202;

    private static final EMClient instance = new EMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private Context context;
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * The server closed the session of this account because it signed in elsewhere.
     */
    synchronized void signedInElsewhere(String user) {
        if (user == null || !user.equals(currentUser)) {
            return;
        }
        currentUser = null;
        for (final EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                }
            });
        }
    }

    public void login(final String user, final String password, final EMCallBack callback) {
        int error = 0;
        String message = null;
        synchronized (this) {
            if (user == null || user.isEmpty()) {
                error = ERROR_INVALID_USER_NAME;
                message = "Invalid user name";
            } else if (password == null || password.isEmpty()) {
                error = ERROR_INVALID_PASSWORD;
                message = "Invalid password";
            } else if (currentUser != null) {
                error = ERROR_USER_ALREADY_LOGIN;
                message = "User is already login";
            } else if (!ChatServer.authenticate(user, password)) {
                error = ERROR_AUTHENTICATION_FAILED;
                message = "User authentication failed";
            } else {
                currentUser = user;
            }
        }
        if (debugMode) {
            Log.d(TAG, "login " + user + (error == 0 ? " ok" : " failed: " + message));
        }
        final int code = error;
        final String description = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, description);
                }
            }
        });
        if (code == 0) {
            // Messages others sent meanwhile come in after the login is reported.
            chatManager.syncAfterLogin();
        }
    }

    /**
     * Ends the session; the account's conversations stay for its next login. Returns 0.
     */
    public int logout(boolean unbindToken) {
        if (debugMode) {
            Log.d(TAG, "logout " + currentUser);
        }
        currentUser = null;
        return 0;
    }
}

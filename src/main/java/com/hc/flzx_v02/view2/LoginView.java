/*
 * Contract with one operation for a hint message and one that takes a username and password.
 */
package com.hc.flzx_v02.view2;

public interface LoginView {
    void showHint(String msg);

    void showConfirm(String username, String password);
}

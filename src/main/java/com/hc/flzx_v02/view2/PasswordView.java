/*
 * Contract with one operation that takes an auth code and a pass id.
 */
package com.hc.flzx_v02.view2;

public interface PasswordView {

    void showPassword(String authCode,String passId);
}

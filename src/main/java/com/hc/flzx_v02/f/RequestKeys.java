/*
 * Holds string keys such as userId, password, start and size, plus one fixed default password
 * value; the private constructor leaves the static fields as the only way to use it.
 */
package com.hc.flzx_v02.f;

public class RequestKeys {
  public static final String USER_ID = "userId";
  public static final String NICKNAME = "nickname";
  public static final String PHONE_NUM = "phoneNum";
  public static final String PASSWORD = "password";
  public static final String NEW_PASSWORD = "newPassword";
  public static final String VERIFY = "verify";
  public static final String EMAIL = "email";
  public static final String START = "start";
  public static final String SIZE = "size";
  public static final String USERNAME = "username";
  /**
   * This one is a value, not a key, unlike the other constants here.
   */
  public static final String DEFAULT_PASSWORD = "222222";

  private RequestKeys() {}
}

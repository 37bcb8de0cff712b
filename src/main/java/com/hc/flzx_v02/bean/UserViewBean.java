/*
 * Groups account fields as public fields with no checks, with the icon held as a File.
 */
package com.hc.flzx_v02.bean;

import java.io.File;

public class UserViewBean {
    public String nickName;
    public String email;
    public String pwd;
    public String phoneNum;
    public File icon;
    public String thirdId;
    public String thirdType;
    public String code;
}

package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户，字段与服务器返回的 JSON 一致。
 */
public class User implements Serializable {

    private String userId;
    private String username;
    private String phoneNum;
    private String email;
    private String urlPic;
    private int sex;
    /**
     * 生日，毫秒时间戳
     */
    private long birth;
    private String locate;
    private String job;
    private String hobby;
    /**
     * 用户订阅的产品
     */
    private List<Product> loginProducts;
    /**
     * 有新内容的产品
     */
    private List<NewProductBean.TagObjectEntity> newProuct;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public String getUrlPic() {
        return urlPic;
    }

    public void setUrlPic(String urlPic) {
        this.urlPic = urlPic;
    }

    public int getSex() {
        return sex;
    }

    public long getBirth() {
        return birth;
    }

    public String getLocate() {
        return locate;
    }

    public String getJob() {
        return job;
    }

    public String getHobby() {
        return hobby;
    }

    public List<Product> getLoginProducts() {
        return loginProducts;
    }

    public void setLoginProducts(List<Product> loginProducts) {
        this.loginProducts = loginProducts;
    }

    public List<NewProductBean.TagObjectEntity> getNewProuct() {
        return newProuct;
    }

    public void setNewProuct(List<NewProductBean.TagObjectEntity> newProuct) {
        this.newProuct = newProuct;
    }
}

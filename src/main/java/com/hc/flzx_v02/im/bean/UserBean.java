package com.hc.flzx_v02.im.bean;

import java.util.List;

/**
 * Reply of user/chatroom/getinfo, read with Gson: {"userList":[{"userName":…,"iconUrl":…},…]},
 * the members of a product's chat group.
 */
public class UserBean {
    private List<UserItem> userList;

    public List<UserItem> getUserList() {
        return userList;
    }

    /**
     * One member: display name and avatar URL.
     */
    public static class UserItem {
        private String userName;
        private String iconUrl;

        public String getUserName() {
            return userName;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}

package com.hc.flzx_v02.im.bean;

/**
 * One expression of the picker: its image resource and the text token it stands for, e.g.
 * "[微笑]".
 */
public class ExpBean {
    private int resId;
    private String name;

    public ExpBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds the display settings of a list item on top of BaseItem's id: type, title, text, background
 * and icon colors, and a payload object. Each setter returns this so calls can be chained. The Res
 * variants resolve a string or color resource through the context at once and store the result.
 */
package com.hc.library.widget.item;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.hc.library.base.BaseItem;

/**
 * 条目构建器
 */
public class ItemBuilder extends BaseItem {

    /**
     * 普通类型
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 勾选类型
     */
    public static final int TYPE_CHECKED = 1;

    /**
     * 类型
     */
    private int type = TYPE_NORMAL;
    /**
     * 标题
     */
    private String title = null;


    /**
     * 负荷，可以放任何对象
     */
    private Object payload;

    /**
     * 文字颜色
     */
    private int textColor = -1;
    /**
     * 背景
     */
    private int bgColor = -1;
    /**
     * icon颜色
     */
    private int iconColor = -1;


    private Context context;

    /**
     * The context is read only by setTitleRes and the color Res setters.
     */
    public ItemBuilder(Context context) {
        this.context = context;
    }

    public ItemBuilder(Context context, int id) {
        this.context = context;
        setId(id);
    }

    public int getType() {
        return type;
    }

    public ItemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The string is looked up once and stored; a later setTitle replaces it.
     */
    public ItemBuilder setTitleRes(@StringRes int resId) {
        title = context.getString(resId);
        return this;
    }


    /**
     * Each of the three color getters returns -1 until its setter is called.
     */
    public int getTextColor() {
        return textColor;
    }

    public ItemBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Converts the color resource with ContextCompat.getColor into the same kind of int that
     * setTextColor stores directly.
     */
    public ItemBuilder setTextColorRes(@ColorRes int color) {
        textColor = ContextCompat.getColor(context, color);
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    public ItemBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public ItemBuilder setBgColorRes(@ColorRes int color) {
        bgColor = ContextCompat.getColor(context, color);
        return this;
    }

    public int getIconColor() {
        return iconColor;
    }

    public ItemBuilder setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public ItemBuilder setIconColorRes(@ColorRes int color) {
        iconColor = ContextCompat.getColor(context, color);
        return this;
    }

    /**
     * Same as setId, but returns this for chaining.
     */
    public ItemBuilder withId(int id) {
        setId(id);
        return this;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Stores any object as given, null included.
     */
    public ItemBuilder setPayload(Object obj) {
        this.payload = obj;
        return this;
    }
}

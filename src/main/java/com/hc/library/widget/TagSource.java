/*
 * Supplies an arbitrary object to be used as a tag value.
 */
package com.hc.library.widget;

/**
 * 数据源获得tag值
 */
public interface TagSource {

    Object getTagValue();

}

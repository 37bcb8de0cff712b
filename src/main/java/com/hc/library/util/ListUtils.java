/*
 * Null-tolerant checks on collections and arrays, where null behaves like an empty container.
 */
package com.hc.library.util;

import java.util.Collection;
import java.util.List;

/**
 * 列表工具，参数可为null
 */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 元素个数，null为0
     */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 同{@link #size(Collection)}
     */
    public static int getSize(Collection<?> list) {
        return size(list);
    }

    /**
     * 取元素，列表为null或索引越界时为null
     */
    public static <T> T get(List<T> list, int index) {
        // Returns null both for an out-of-range index and for a stored null element, so the result
        // alone cannot tell them apart; e.g. index 3 of a 3-element list gives null.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}

/*
 * Fluent list contract: add and insert operations return the source for chaining, while remove and
 * get return the element or a success flag.
 */
package com.hc.library.util;

import java.util.Collection;

/**
 * 列表数据源。每组方法有两种叫法（add/addItem、insert/insertItem、addAll/addItems、
 * insertAll/insertItems、remove/removeItem、removeAt/removeItem(int)、getItem/getItemAt），
 * 默认实现互相转调，实现类实现其中一种即可。
 */
public interface ListDataSource<T> {

    /**
     * Each default calls its partner, which calls back, so an implementation must override at
     * least one method of every pair or the two calls recurse without end.
     */
    default ListDataSource<T> add(T item) {
        return addItem(item);
    }

    default ListDataSource<T> addItem(T item) {
        return add(item);
    }

    default ListDataSource<T> insert(int index, T item) {
        return insertItem(index, item);
    }

    default ListDataSource<T> insertItem(int index, T item) {
        return insert(index, item);
    }

    default ListDataSource<T> addAll(Collection<T> items) {
        return addItems(items);
    }

    default ListDataSource<T> addItems(Collection<T> items) {
        return addAll(items);
    }

    default ListDataSource<T> insertAll(int index, Collection<T> items) {
        return insertItems(index, items);
    }

    default ListDataSource<T> insertItems(int index, Collection<T> items) {
        return insertAll(index, items);
    }

    default boolean remove(T item) {
        return removeItem(item);
    }

    default boolean removeItem(T item) {
        return remove(item);
    }

    /**
     * Pairs by index, apart from the removeItem(T) overload; with T as Integer, removeItem(1)
     * resolves to the int overload because it needs no boxing.
     */
    default T removeAt(int index) {
        return removeItem(index);
    }

    default T removeItem(int index) {
        return removeAt(index);
    }

    default T getItem(int index) {
        return getItemAt(index);
    }

    default T getItemAt(int index) {
        return getItem(index);
    }
}

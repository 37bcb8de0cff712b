package com.hc.http;

/**
 * {@link Pretreatment#apply(Object)}在 json解析data之后被执行
 *
 *         <p/>
 *         used in {@link com.hc.marker.ModuleBinding#pretreatment()}
 */
public interface Pretreatment<T> {

    /**
     * The result is written back into the field; implementations need an accessible no-arg
     * constructor.
     */
    T apply(T target);
}

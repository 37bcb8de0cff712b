/*
 * Extends Result with a typed list in tagObject for responses that carry many items;
 * serialVersionUID fixes the version used by Java serialization.
 */
package com.hc.flzx_v02.bean.base;

import java.util.List;

public class ListResult<T> extends Result {

    private static final long serialVersionUID = 4804643201034768890L;
    private List<T> tagObject;

    public List<T> getTagObject() {
        return this.tagObject;
    }

    public void setTagObject(List<T> tagObject) {
        this.tagObject = tagObject;
    }
}

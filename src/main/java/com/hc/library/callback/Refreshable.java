/*
 * Single-method contract for objects whose content can be reloaded on demand.
 */
package com.hc.library.callback;

public interface Refreshable {
    void refresh();
}

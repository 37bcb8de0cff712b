/*
 * Implemented by NewsPresenter to load a channel's news page, either plainly or with loading
 * state.
 */
package com.hc.flzx_v02.view2;

public interface NewsView {

    void showNews(String channel_id, int page);

    void showNewsWithProgress(String channel_id, int page, boolean notRefresh);

}

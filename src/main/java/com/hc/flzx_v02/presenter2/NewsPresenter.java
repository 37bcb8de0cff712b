/*
 * Presenter that loads a page of news for a channel and reports it to a FengLingView through a
 * FengLingNewApi model. Both request paths make the same model call. showNews reports data or an
 * error message through showFengLing, while showNewsWithProgress wraps the request in loading
 * state and passes the notRefresh flag on. createModel supplies a FengLingRepository bound to the
 * view's lifecycle registry.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hc.flzx_v02.bean.FengLingNew;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.service2.FengLingNewApi;
import com.hc.flzx_v02.model.impl.FengLingRepository;
import com.hc.flzx_v02.view2.NewsView;
import com.hc.flzx_v02.view3.FengLingView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.library.mvp.ModelViewBase;

public class NewsPresenter extends ModelViewBase implements NewsView {
    @Override
    protected Object createModel() {
        return createModel3();
    }

    public NewsPresenter(@NonNull Context context, FengLingNewApi model, @NonNull FengLingView view) {
        super(context, model, view);
    }

    public NewsPresenter(@NonNull Context context, @NonNull FengLingView view) {
        super(context, view);
    }

    @Override
    public void showNews(String channel_id, int page) {

        // On success showFengLing gets the data with a null message, and on error it gets a null
        // FengLingNew with the error text, so the view tells the two cases apart by which argument
        // is null. A null tag object does not call the view at all.
        BaseSubscriber observer = new BaseSubscriber<FengLingNew>() {
            @Override
            public void handleData(FengLingNew fln) {
                if (fln.getTagObject() != null) {
                    ((FengLingView) getView()).showFengLing(fln, null);
                    System.out.println("获取新闻 = " + fln.toString());
                }
            }

            @Override
            public void handleError(Throwable e) {
                ((FengLingView) getView()).showFengLing(null, e.getMessage());
            }
        };

        ((FengLingNewApi) getModel()).getFengLingNew(channel_id, page, observer);
    }

    /**
     * Shows loading before the request starts. On success notRefresh is handed to the view; on
     * failure a toast is shown and hideLoading is called. A null tag object only calls
     * hideLoading.
     */
    @Override
    public void showNewsWithProgress(String channel_id, int page, final boolean notRefresh) {
        ((FengLingView) getView()).showLoading();

        BaseSubscriber observer = new BaseSubscriber<FengLingNew>() {
            @Override
            public void handleData(FengLingNew fln) {
                if (fln.getTagObject() != null) {
                    ((FengLingView) getView()).setFengLingSelected(fln, notRefresh);
                    System.out.println("获取新闻 = " + fln.toString());
                } else {
                    ((FengLingView) getView()).hideLoading();
                }
            }

            @Override
            public void handleError(Throwable e) {
                System.out.println("获取新闻失败 = " + e.toString());

                // The toast uses the application context from AppContextHolder rather than this
                // presenter's context, and e.getMessage() may be null.
                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), e.getMessage());
                ((FengLingView) getView()).hideLoading();
            }
        };

        ((FengLingNewApi) getModel()).getFengLingNew(channel_id, page, observer);
    }

    /**
     * Casts getView() to FengLingView, so the view passed to the constructor must be one. Override
     * this method to supply a different FengLingNewApi.
     */
    protected FengLingNewApi createModel3() {
        return new FengLingRepository(getContext(), ((FengLingView) getView()).getRegistry());
    }
}

/*
 * Presenter that requests a friendly reminder and a warm reminder for a channel and page through a
 * ReminderApi model, then reports each result to the view passed in. The only constructor takes
 * just a view, and createModel returns the FriendlyReminderRepository from createModel4. The two
 * requests handle errors differently: the friendly reminder path loses the error text, while the
 * warm reminder path passes it to the view.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;
import com.hc.flzx_v02.service2.ReminderApi;
import com.hc.flzx_v02.model.impl.FriendlyReminderRepository;
import com.hc.flzx_v02.view2.ReminderView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

/**
 * Implements view2.ReminderView but reports to view3.ReminderView. Both have the same simple
 * name, so the view3 one is always fully qualified.
 */
public class ReminderPresenter extends ModelViewBase implements ReminderView {
    @Override
    protected Object createModel() {
        return createModel4();
    }

    public ReminderPresenter(@NonNull Context context, @NonNull com.hc.flzx_v02.view3.ReminderView view) {
        super(context, view);
    }

    @Override
    public void showFriendlyReminder(String channel_id, int page, final boolean notRefresh) {
        // A plain observer rather than BaseSubscriber. The data and error callbacks forward to the
        // view; on failure the reminder is null.
        Observer<FriendlyReminder> observer = new Observer<FriendlyReminder>() {
            // The disposable is dropped and onComplete is empty, so only onNext and onError reach
            // the view.
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("reminder", "onError: " + e.getMessage());
                // The error text is only logged. The view receives a null reminder with the same
                // notRefresh flag as on success, so it must handle null.
                handleReminder(null);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(FriendlyReminder friendlyReminder) {
                handleReminder(friendlyReminder);
            }

            // Both callbacks go through this helper, so the view always gets the notRefresh value
            // captured from the call.
            public void handleReminder(final FriendlyReminder friendlyReminder) {
                ((com.hc.flzx_v02.view3.ReminderView) getView()).showFriendlyReminder(friendlyReminder, notRefresh);
            }
        };

        ((ReminderApi) getModel()).getFriendlyReminder(channel_id, page, observer);
    }

    @Override
    public void showWarmRemind(String channel_id, int page) {
        // The second argument to showWarmRemind is the bean's description on success and the error
        // message on failure, when the bean is null.
        BaseSubscriber observer = new BaseSubscriber<WarmRemindBean>() {
            @Override
            public void handleData(WarmRemindBean warmRemindBean) {
                Log.i("reminder", "onCatchNext: " + warmRemindBean.getDescription());
                ((com.hc.flzx_v02.view3.ReminderView) getView()).showWarmRemind(warmRemindBean, warmRemindBean.getDescription());
            }

            @Override
            public void handleError(Throwable e) {
                Log.e("reminder", "onError: " + e.getMessage());
                ((com.hc.flzx_v02.view3.ReminderView) getView()).showWarmRemind(null, e.getMessage());
            }
        };

        ((ReminderApi) getModel()).getWarmRemind(channel_id, page, observer);
    }

    /**
     * The repository receives the registry of the view3 ReminderView given to the constructor.
     */
    protected ReminderApi createModel4() {
        return new FriendlyReminderRepository(getContext(), ((com.hc.flzx_v02.view3.ReminderView) getView()).getRegistry());
    }
}

/*
 * Fetches the risk reminder for a user's location and passes it to a SimpleView, and delegates
 * building a reminder view to the model. The model is a RiskRemindRepository built from the
 * context and the view's registry, or the one passed to the constructor.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.RiskRemindApi;
import com.hc.flzx_v02.model.impl.RiskRemindRepository;
import com.hc.flzx_v02.view2.RiskMapView;
import com.hc.flzx_v02.view3.SimpleView;
import com.hc.library.mvp.ModelViewBase;

import java.util.List;

/**
 * The risk remind presenter.
 *
 */
public class RiskRemindPresenter extends ModelViewBase<RiskRemindApi, SimpleView> implements RiskMapView{

	protected RiskRemindApi buildModel() {
		return new RiskRemindRepository(getContext(), getView().getRegistry());
	}

	public RiskRemindPresenter(@NonNull Context context, RiskRemindApi model, @NonNull SimpleView view) {
		super(context, model, view);
	}

	public RiskRemindPresenter(@NonNull Context context, @NonNull SimpleView view) {
		super(context, view);
	}

	@Override
	public void showRiskLocation(String userId, double latitude, double longitude) {
		// A plain RxJava Observer is used; onSubscribe ignores the Disposable, so this presenter
		// holds no handle to the request.
		getModel().getRiskRemind(userId, latitude, longitude, new Observer<OneResult<RiskRemind.TagObjectBean>>(){
			@Override
			public void onSubscribe(Disposable disposable) {
			}
			@Override
			public void onNext(OneResult<RiskRemind.TagObjectBean> t) {
				RiskRemind.TagObjectBean result = t.getTagObject();
				// A null result calls showEmpty and then still calls showSimple(null), the same
				// pair of calls the error path makes.
				if(result == null){
					getView().showEmpty();
				}
				getView().showSimple(result);
			}
			@Override
			public void onError(Throwable e) {
				getView().showEmpty();
				getView().showSimple(null);
			}
			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	protected RiskRemindApi createModel() {
		return buildModel();
	}

	@Override
	public View createRiskView(Context context, List<RiskRemind.TagObjectBean.RemindsettingsBean> remindsList, Handler handler) {
		// The view is built entirely by the model from the given context, reminder list and
		// handler.
		return getModel().createRemindView(context, remindsList, handler);
	}
}

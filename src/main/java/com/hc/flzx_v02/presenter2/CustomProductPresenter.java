/*
 * Presenter that loads filter conditions and products for a custom product search and reports them
 * to a ResultView through a CustomConditionApi model. createModel returns a TagProductRepository
 * from createModel2, bound to the view's lifecycle registry; the first constructor also accepts a
 * model directly. A response with a non-null tag object goes to the view, and an error becomes a
 * message.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.CustomConditionApi;
import com.hc.flzx_v02.model.impl.TagProductRepository;
import com.hc.flzx_v02.view2.CustomProductView;
import com.hc.flzx_v02.view3.ResultView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

import java.util.Map;

public class CustomProductPresenter extends ModelViewBase implements CustomProductView {
    @Override
    protected Object createModel() {
        return createModel2();
    }

    public CustomProductPresenter(@NonNull Context context, CustomConditionApi model, @NonNull ResultView view) {
        super(context, model, view);
    }

    public CustomProductPresenter(@NonNull Context context, @NonNull ResultView view) {
        super(context, view);
    }


    /**
     * getView() is cast to ResultView, so the view given to the constructor must be one. A
     * subclass can override this method to supply a different CustomConditionApi.
     */
    protected CustomConditionApi createModel2() {
        return new TagProductRepository(getContext(), ((ResultView) getView()).getRegistry());
    }

    @Override
    public void showConditions() {
        ((CustomConditionApi) getModel()).getTagList(new BaseSubscriber<ListResult<CustomConditionBean.TagObjectBean>>() {
            @Override
            public void handleData(ListResult<CustomConditionBean.TagObjectBean> result) {
                // A result whose tag object is null reaches neither showData nor showMessage, so
                // the view gets no signal for it.
                if (result.getTagObject() != null) {
                    ((ResultView) getView()).showData(result);
                }
            }

            @Override
            public void handleError(Throwable e) {
                ((ResultView) getView()).showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void showProduct(String category, String keyword, Map<String, Object> parameter) {
        ((CustomConditionApi) getModel()).getProduct(category, keyword, parameter, new BaseSubscriber<OneResult<Product>>() {
            @Override
            public void handleData(OneResult<Product> result) {
                if (result.getTagObject() != null) {
                    ((ResultView) getView()).showResult(result);
                }
            }

            @Override
            public void handleError(Throwable e) {
                // e.getMessage() can be null, in which case showMessage receives null while the
                // log line still shows the exception type.
                System.out.println("自定义产品失败信息 = " + e.toString());
                ((ResultView) getView()).showMessage(e.getMessage());
            }
        });
    }
}

/*
 * Asks the VersionApi model whether a newer release exists for an app id and version name, and
 * passes the result to the VersionView only when both the response and its tag object are
 * non-null. Every other outcome, errors included, is only logged, and the view gets no call.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.flzx_v02.service2.VersionApi;
import com.hc.flzx_v02.model.impl.VersionUpdateModel;
import com.hc.flzx_v02.view2.CommentView;
import com.hc.flzx_v02.view3.VersionView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

public class VersionPresenter extends ModelViewBase<VersionApi,VersionView> implements CommentView {
    public VersionPresenter(@NonNull Context context,@NonNull VersionView view) {
        super(context, view);
    }
    public VersionPresenter(@NonNull Context context, VersionApi model,@NonNull VersionView view) {
        super(context,model,view);
    }
    @Override
    protected VersionApi createModel() {
        return new VersionUpdateModel(getContext(),getView().getRegistry());
    }
    @Override
    public void showComment(String appId, String versionname) {
        Log.e("版本","检查跟新**********version = " + versionname);
        getModel().checkVersion(appId,versionname,new BaseSubscriber<VersionUpDate>() {
            @Override
            public void handleData(VersionUpDate versionUpDate) {
                // The whole VersionUpDate is passed to showVersion, not just its tag object, even
                // though only the tag object is checked and logged here.
                if (versionUpDate!=null&&versionUpDate.getTagObject()!=null){
                    Log.e("版本","检查跟新**********toString = " + versionUpDate.getTagObject().toString());
                    getView().showVersion(versionUpDate);
                }else {
                    Log.e("版本","检查跟新**********toString = null" );
                }
            }

            @Override
            public void handleError(Throwable e) {
                Log.e("版本","检查跟新**********onError = " + e.toString() );
            }
        });


    }
}

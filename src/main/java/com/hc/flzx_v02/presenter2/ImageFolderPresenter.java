/*
 * Loads the device's image folders through an ImageFolderLoader, wraps them in a FolderAdapter and
 * hands that adapter to the view. The hand-off is posted through handler, so it runs on the thread
 * that built the presenter.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.hc.flzx_v02.adapter.FolderAdapter;
import com.hc.flzx_v02.bean.ImageFolder;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.model.impl.ImageFolderLoader;
import com.hc.flzx_v02.service2.ImageFolderApi;
import com.hc.flzx_v02.view2.RefreshView;
import com.hc.flzx_v02.view3.StringListView;
import com.hc.library.mvp.ModelViewBase;

import java.util.List;

/**
 * 图片文件夹的呈现类
 */

public class ImageFolderPresenter extends ModelViewBase<ImageFolderApi, StringListView> implements RefreshView {

    /**
     * new Handler() binds to the constructing thread's Looper, so the presenter must be created on
     * the main thread for the post to reach it.
     */
    private Handler handler = new Handler();

    public ImageFolderPresenter(@NonNull Context context, @NonNull StringListView view) {
        super(context, view);
    }

    @Override
    protected ImageFolderApi createModel() {
        return createImageFolderModel();
    }

    protected ImageFolderApi createImageFolderModel() {
        return new ImageFolderLoader(getContext());
    }

    @Override
    public void showEmpty() {
        getModel().loadImageFolders(new Callbacks.Consumer<List<ImageFolder>>() {
            @Override
            public void accept(List<ImageFolder> folders) {
                // The adapter is built on whichever thread delivers the callback; only the view
                // call is posted.
                final FolderAdapter adapter = new FolderAdapter(getContext(), folders);

                // 切回主线程设置适配器
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().setSelectionListener(adapter);
                    }
                });
            }
        });
    }
}

/*
 * Presenter for a list of saved locations. The constructors build a LocationAdapter, wire its
 * click and long-click listeners and attach it to the view. The LocationView methods then fetch,
 * add and delete entries through LocationRepository and update the adapter from the replies. A
 * click makes an item the app-wide location in AppContextHolder, uploads it and closes the page. A
 * long click installs a page callback whose action 0 deletes that item.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.hc.flzx_v02.adapter.LocationAdapter;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.model.impl.LocationRepository;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.flzx_v02.service2.LocationApi;
import com.hc.flzx_v02.view2.LocationView;
import com.hc.flzx_v02.view3.RecyclerPageView;
import com.hc.library.mvp.ModelViewBase;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.dialog.MessageDialog;

public class LocationPresenter extends ModelViewBase<LocationApi, RecyclerPageView> implements LocationView{

    /**
     * Created by initView in each constructor; every reply and click handler works on this one
     * instance.
     */
    private LocationAdapter adapter;

    public LocationPresenter(@NonNull Context context, @NonNull RecyclerPageView view) {
        super(context, view);
        // initView uses getView() and getContext(), so it must run after super has stored them.
        initView();
    }

    public LocationPresenter(@NonNull Context context, LocationApi model, @NonNull RecyclerPageView view) {
        super(context, model, view);
        initView();
    }

    @Override
    protected LocationApi createModel() {
        return createLocationModel();
    }

    private void initView(){
        adapter = new LocationAdapter(getContext());
        adapter.setItemLongClickListener(new Callbacks.Consumer2<View, Integer>() {
            @Override
            public void accept(View view, Integer position) {
                // The position is captured when the callback is created, so the action chosen
                // later applies to that index.
                getView().setPageCallback(createItemActionCallback(position));
            }
        });
        adapter.setItemClickListener(new Callbacks.Consumer2<View, Integer>() {
            @Override
            public void accept(View view, Integer position) {
                LocationInfo locationInfo = adapter.getItem(position);
                final String info = "关注位置设置为:" + locationInfo.getProvince() + locationInfo.getCity() + locationInfo.getCounty();
                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), info);
                // The chosen location is stored before uploadAddress is called and before the page
                // finishes.
                AppContextHolder.peekInstance().setLocationInfo(locationInfo);
                //上传所在地位置
                AppContextHolder.peekInstance().uploadAddress();
                getView().finish();
            }
        });
        //将适配器添加到视图
        getView().setAdapter(adapter);
    }

    protected LocationRepository createLocationModel() {
        // Returns the concrete LocationRepository, which createModel hands back as the
        // LocationApi.
        return new LocationRepository(getContext(), getView().getRegistry());
    }

    // 获取地理位置信息
    @Override
    public void showTitle(String userId) {
        getView().showProgress();
        getModel().getLocations(userId, new BaseSubscriber<ListResult<com.hc.flzx_v02.bean.LocationInfo>>() {
            @Override
            public void handleData(ListResult<com.hc.flzx_v02.bean.LocationInfo> data) {
                // An empty result leaves the adapter's current items unchanged rather than
                // clearing them.
                if (!ListUtils.isEmpty(data.getTagObject())) {
                    adapter.setItems(data.getTagObject());
                }
                getView().hideProgress();
            }

            @Override
            public void handleError(Throwable throwable) {
                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), throwable.getMessage());
                getView().hideProgress();
            }
        });
    }

    // 添加地理位置信息
    @Override
    public void showLocation(String userId, double lon, double lat, String province,
                             String city, String domain, String address) {
        getModel().updateLocation(userId, lon, lat, province, city, domain, address,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        // Success depends on the reply description being exactly "添加成功"; any other
                        // text leaves the list unchanged. The new entry is inserted at position 0,
                        // so the newest location shows first.
                        if (data.getDescription().toString().equals("添加成功")) {
                            adapter.insertItem(0, new LocationInfo(lon, lat, province, city, domain, address));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), "添加");
                    }
                });
    }

    // 删除地理位置信息
    @Override
    public void showRoute(String userId, double lon, double lat, String province,
                          String city, String domain, String address) {
        getModel().uploadLocation(userId, lon, lat, province, city, domain, address,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        // Deletion likewise takes effect only when the description is exactly
                        // "删除成功".
                        if (data.getDescription().toString().equals("删除成功")) {
                            // Every entry whose lon and lat both equal the deleted ones is
                            // removed, using == on the doubles. After a removal, i is decremented
                            // so the item that shifted into slot i is checked next. For example,
                            // removing index 2 of 5 moves the old index 3 to 2, which is then
                            // examined again.
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                if (adapter.getItem(i).getLon() == lon
                                        && adapter.getItem(i).getLat() == lat) {
                                    adapter.removeItem(i);
                                    i--;
                                }
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), "删除失败");
                    }
                });
    }

    //长按弹出回调
    private Callbacks.Consumer<Integer> createItemActionCallback(final int position) {
        return new Callbacks.Consumer<Integer>() {
            @Override
            public void accept(Integer action) {
                User user = AppContextHolder.peekInstance().getUser();
                // With no logged-in user, the chosen action is ignored.
                if (user != null) {
                    LocationInfo info = adapter.getItem(position);//第几条记录
                    // Only action 0 does anything. It calls showRoute, which asks the server to
                    // delete the entry and removes it from the list on success.
                    if (action == 0) {
                        showRoute(user.getUserId(), info.getLon(), info.getLat(), info.getProvince(), info.getCity(),
                                info.getCounty(), info.getAddress());
                    }
                }
            }
        };
    }
}

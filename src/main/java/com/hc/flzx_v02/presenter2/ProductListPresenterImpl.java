/*
 * Presents the user's product list. It builds and wires the list adapter, loads products by
 * category from the model, caches them as JSON, and writes them into both the adapter and the
 * current user. It also routes taps to the screen each product type opens. The adapter is created
 * lazily on the first getAdapter call, and later code such as removeLocalProduct relies on that
 * adapter already existing. openProduct is static so other callers can reuse the routing, and it
 * starts an activity only once any listed runtime permissions are held.
 */
package com.hc.flzx_v02.presenter2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.hc.flzx_v02.activity.ProductDetailActivity;
import com.hc.flzx_v02.activity.RealNewsActivity2;
import com.hc.flzx_v02.activity.SearchActivity;
import com.hc.flzx_v02.activity.TenDayWeatherForcastActivity;
import com.hc.flzx_v02.activity.WarmPromptActivity;
import com.hc.flzx_v02.activity.WeatherActivity;
import com.hc.flzx_v02.activity.WeatherReportActivity;
import com.hc.flzx_v02.activity.WeatherVideoActivity;
import com.hc.flzx_v02.activity.WebScanActivity;
import com.hc.flzx_v02.adapter.ProductAdapter;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.FLZXChatActivity;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.interact.AHInterface;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.ProductListView;
import com.hc.flzx_v02.view3.NewProductView;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.flzx_v02.state.ChatState;
import com.hc.library.mvp.ModelViewBase;
import com.hc.library.permission.PermissionHelper;

import java.util.List;

/**
 * The model is a ProductApi and the view a NewProductView; the class also serves as the
 * ProductListView that the screen calls into.
 */
public class ProductListPresenterImpl extends ModelViewBase<ProductApi, NewProductView> implements ProductListView {

    /**
     * Hook the base class calls to obtain its model; it delegates so that a subclass can override
     * createProductModel instead.
     */
    @Override
    protected ProductApi createModel() {
        return createProductModel();
    }

    /**
     * Built lazily by getAdapter and null until then.
     */
    private ProductAdapter adapter;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Passed to openProduct on each item click; when it is null there, openProduct builds a fresh
     * object for that call only and this field stays unchanged.
     */
    private AHInterface interactInfo;
    /**
     * Set true when a pull-to-refresh starts and set back to false when category data arrives.
     */
    private boolean refreshing = false;


    public ProductListPresenterImpl(@NonNull Context context, @NonNull NewProductView view) {
        super(context, view);

        // Keeps its own copy of the context in the field at the bottom of the class, which
        // getAdapter uses when restoring the stored session.
        this.context = context;
    }

    protected ProductApi createProductModel() {
        // Builds the repository from the context and the view's registry.
        return new ProductRepository(getContext(), getView().getRegistry());
    }

    @Override
    public ProductAdapter getAdapter() {
        if (adapter == null) {
            // The adapter's first items come from the user's saved product list, so the user must
            // be resolved before the adapter is built.
            User user = AppContextHolder.peekInstance().getUser();
            if (user == null) {
                // restore the user from the stored session
                Object[] arr = UserSessionStore.getUserState(context);
                // Element 0 flags whether a session is stored and element 1 holds the user as
                // JSON; the parsed user is put back into the holder so later calls find it.
                if ((boolean) arr[0]) {
                    String userStr = (String) arr[1];
                    if (userStr != null) {
                        user = new Gson().fromJson(userStr, User.class);
                        AppContextHolder.peekInstance().setUser(user);
                    }
                }
            }

            // With no user, the adapter starts with a null item list.
            adapter = new ProductAdapter(getContext(),
                    user == null ? null : user.getLoginProducts(),
                    getView());

            // A long press acts later: it hands the view a callback bound to this position, and
            // the view invokes it with the option the user picks.
            adapter.setItemLongClickListener(new Callbacks.Consumer2<View, Integer>() {
                @Override
                public void accept(View view, Integer position) {
                    getView().setCountCallback(createItemChoiceListener(position));
                }
            });

            adapter.setItemClickListener(new Callbacks.Consumer2<View, Integer>() {
                @Override
                public void accept(View view, Integer position) {

                    // Looks the product up by position at click time, so it reflects the adapter's
                    // current items.
                    Product product = adapter.getItem(position);
                    ProductListPresenterImpl.openProduct(product, getContext(), interactInfo);
                }
            });
            // The adapter's plain click listener opens the search screen.
            adapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext().startActivity(new Intent(getContext(), SearchActivity.class));
                }
            });

        }
        return adapter;
    }

    /**
     * Picks the target from the product's column id. Some types call an activity's static start or
     * launch helper and leave intent null, so the check below skips them. Others build an intent
     * and a permission list for that check. Example: column 4 builds a WeatherActivity intent that
     * needs coarse location, while column 6 calls WarmPromptActivity.start and nothing more
     * happens after the switch. A column id with no case opens nothing.
     */
    public static void openProduct(Product product, Context context, AHInterface interactInfo) {
        Intent intent = null;

        String[] permissions = null;

        int itemType = product.getColumnId();
        String productKey = product.getProId();
        // String.valueOf turns a null URL into the text "null" rather than passing null on.
        String webUrl = String.valueOf(product.getUrl());

        Log.i("dev", productKey);
        Log.i("dev", "itemType = " + itemType);
        switch (itemType) {
            case 4:
                intent = new Intent(context, WeatherActivity.class);
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case 6:
                Log.e("product", "tostring  = " + product.toString());
                WarmPromptActivity.start(context, product.getTip().getCount(), product.getProId());
                break;
            case 1:

                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Three fixed product ids open the report screen with a fixed title each; any
                // other column-1 id opens the web screen instead.
                if ("daydocument".equals(productKey)) {
                    intent = new Intent(context, WeatherReportActivity.class);
                    intent.putExtra("title", "每日天气报告");
                } else if ("weatherexpress".equals(productKey)) {
                    intent = new Intent(context, WeatherReportActivity.class);
                    intent.putExtra("title", "重大气象信息快报");
                } else if ("weatherreport".equals(productKey)) {
                    intent = new Intent(context, WeatherReportActivity.class);
                    intent.putExtra("title", "重大气象信息专报");
                } else {
                    if (interactInfo == null) {
                        interactInfo = new AHInterface();
                    }

                    // Replaces the storage permissions set above, so the web screen is checked
                    // only for coarse location.
                    permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION};
                    // Copies the current location fields and the user id from the app-wide holder
                    // into the interact object, which is sent as an extra to the web screen.
                    AppContextHolder cxt = AppContextHolder.peekInstance();
                    interactInfo.setLat(cxt.getLatitude());
                    interactInfo.setLon(cxt.getLongitude());
                    interactInfo.setProvince(cxt.getProvince());
                    interactInfo.setCity(cxt.getCity());
                    interactInfo.setStreet(cxt.getAddress());
                    interactInfo.setAddress(cxt.getCounty());
                    interactInfo.setUserId(AppContextHolder.peekInstance().getUser().getUserId());

                    intent = new Intent(context, WebScanActivity.class);
                    intent.putExtra("title", product.getProName());
                    intent.putExtra("interact", interactInfo);
                }
                // Runs for every column-1 branch and adds the count, product id, URL and cache
                // flag taken from the product's tip.
                intent.putExtra("count", product.getTip().getCount());
                intent.putExtra("proId", productKey);
                intent.putExtra("url", webUrl);
                intent.putExtra("webCache", product.getTip().isCache());
                Log.e("网页 = ", webUrl);
                break;

            case 8:

                TenDayWeatherForcastActivity.launch(context, "十天天气预报", product.getTip().getCount(), product.getProId());
                break;
            case 9:
                WeatherVideoActivity.start(context, product.getProId());
                break;
            case 7:


                // Once chat login is done, the chat screen opens with the product id as its group
                // id and any pending chat event is handled and cleared. Otherwise only a chat
                // login is started and this tap opens nothing.
                if (AppContextHolder.peekInstance().isChatLoggedIn()) {
                    intent = new Intent(context, FLZXChatActivity.class);
                    intent.putExtra("chatGroupId", productKey);
                    intent.putExtra("productNick", product.getProName());

                    if (AppContextHolder.peekInstance().isChatLoggedIn()) {
                        ChatManager.getInstance().handle(ChatState.pendingEvent);
                        ChatState.pendingEvent = null;
                    }
                } else {
                    AppContextHolder.peekInstance().loginChat();
                }
                break;

            case 5:
                RealNewsActivity2.start(context, product.getTip().getCount(), product.getProId());
                break;
            // Columns 2 and 3 fall through to column 0, so all three open the detail screen with
            // the whole product as a serializable extra.
            case 2:
            case 3:

            case 0:



                intent = new Intent(context, ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                intent.putExtras(bundle);
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                break;


        }

        if (intent != null) {

            // An intent with no permission list starts at once. Otherwise it starts only if every
            // listed permission is granted; if not, the permissions are requested with code 666
            // and the intent is not started, so the user has to tap again.
            boolean flag = true;

            if (permissions != null)
                flag = PermissionHelper.hasPermissions(context, permissions);

            Log.i("dev", "flag = " + flag);
            if (flag)
                context.startActivity(intent);
            else
                PermissionHelper.requestPermissions(context, "", 666, permissions);
        }
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        // Created once. Each refresh marks refreshing, shows the loading status and clears the
        // shown products; the reload itself is left to the view.
        if (refreshListener == null) {
            refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshing = true;
                    getView().showStatus(true, null);

                    getView().clearProducts();
                }
            };
        }
        return refreshListener;
    }

    @Override
    public void showCategory(final String userId,final  String provinceName) {

        System.out.println("searchProductByUserId-------userId, provinceName" + userId + " , " + provinceName);

        // On success with a non-null list, the products are cached under "index_data", shown in
        // the adapter and stored on the current user, so a later adapter creation starts from
        // them. A null list leaves the status showing, while an error only hides it.
        getModel().getProductsByCategory(userId, provinceName, new BaseSubscriber<ListResult<Product>>() {
            @Override
            public void handleData(ListResult<Product> listResult) {
                refreshing = false;
                List<Product> products = listResult.getTagObject();
                if (products != null) {
                    String result = new Gson().toJson(products);
                    // cached for one week (in seconds)
                    CacheManager.get(getContext()).put("index_data",
                            result,
                            604800);

                    getAdapter().setItems(products);

                    // Relies on a user being held in the app context by the time data arrives.
                    AppContextHolder.peekInstance().getUser().setLoginProducts(products);

                    getView().showStatus(false, null);
                }
            }

            @Override
            public void handleError(Throwable error) {
                getView().showStatus(false, null);
            }
        });
    }

    @Override
    public void showFavoriteProduct(final String userId, final Product product) {

        getView().showLoading();

        // When this product call succeeds, the whole category list is reloaded for the holder's
        // current province rather than updating single adapter items.
        getModel().getProductById(userId, product.getProId(), new BaseSubscriber<OneResult<Product>>() {
            @Override
            public void handleData(OneResult<Product> oneResult) {

                String province = AppContextHolder.peekInstance().getProvince();
                showCategory(userId, province);
            }

            @Override
            public void handleError(Throwable error) {
                // The toast uses the application context from the holder rather than this
                // presenter's context.
                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), error.getMessage());

                getView().hideLoading();
            }

            // Hides loading on completion as well as on error, so the indicator goes away in
            // either outcome.
            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void showProductDetail(final String userId, final Product product) {

        getView().showLoading();
        // On success the product is removed only from the local adapter, with no full reload.
        getModel().deleteProduct(userId, product.getProId(), new BaseSubscriber<OneResult<Product>>() {

            @Override
            public void handleData(OneResult<Product> one) {

                removeLocalProduct(product);
            }

            @Override
            public void handleError(final Throwable error) {

                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), error.getMessage());
                getView().hideLoading();
            }

            @Override
            public void onComplete() {

                getView().hideLoading();
            }
        });
    }

    /**
     * Needs the adapter that getAdapter created; each removal is followed by the holder's
     * markInitialized call.
     */
    private void removeLocalProduct(Product product) {

        adapter.removeItem(product);
        AppContextHolder.peekInstance().markInitialized();
    }

    /**
     * Captures the position at long-press time; the product itself is read from the adapter only
     * when an option is chosen.
     */
    private Callbacks.Consumer<Integer> createItemChoiceListener(final int position) {

        return new Callbacks.Consumer<Integer>() {
            @Override
            public void accept(Integer option) {

                User usr = AppContextHolder.peekInstance().getUser();

                // Without a user neither option runs. Option 0 goes to showFavoriteProduct, option
                // 1 to showProductDetail, and any other value is ignored.
                if (usr != null) {
                    Product product = adapter.getItem(position);
                    if (option == 0) {
                        showFavoriteProduct(usr.getUserId(), product);
                    } else if (option == 1) {
                        showProductDetail(usr.getUserId(), product);
                    }
                }
            }
        };
    }

    /**
     * 查询新产品
     */
    @Override
    public void queryNewProduct(String userId) {
        // The view is given the result only when its tag object is non-null; an error is shown as
        // a toast with its message.
        getModel().getNewProductTemplate(userId, new BaseSubscriber<NewProductBean>() {
            @Override
            public void handleData(NewProductBean newProductBean) {

                if(newProductBean.getTagObject() != null){

                    getView().showNewProduct(newProductBean);
                }
            }

            @Override
            public void handleError(Throwable error) {

                System.out.println("************查询新产品--失败：" + error.toString());
                ToastUtil.show(AppContextHolder.peekInstance().getAppContext(), error.getMessage());
            }
        });
    }

    /**
     * Set by the constructor and package-private.
     */
    Context context;
}

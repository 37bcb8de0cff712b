/*
 * Wraps a ProductApi service built by ApiClient for category, product listing, detail, edit and
 * template requests, and delivers each result to the caller's Observer on the Android main thread.
 * Most methods forward their arguments unchanged. Two hold logic of their own: setProductVisible
 * edits the product list of the User held in AppContextHolder, and getProductDetail picks a detail
 * endpoint from the product's category id.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductRepository extends ContextPresenter implements ProductApi {

    private com.hc.flzx_v02.api.ProductApi service;

    public ProductRepository(Context context) {
        super(context);
        initService();
    }

    public ProductRepository(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.ProductApi.class);
    }

    @Override
    public void getCategories(Observer<ListResult<Category>> callback) {
        service.listCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void getProductsByType(String userId, int categoryId, Observer<ListResult<Product>> callback) {
        service.listUserProductsByCategory(userId, categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * This is the paged variant. index and pageSize are passed through as given, with no bounds
     * check here.
     */
    @Override
    public void getProductsPage(String userId, int categoryId, int index, int pageSize, Observer<ListResult<Product>> callback) {
        service.listProductsPage(userId, categoryId, index, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the request through the service's subscribeExpProduct call and returns the single
     * product it yields.
     */
    @Override
    public void getProductById(String userId, String proId, Observer<OneResult<Product>> callback) {
        service.subscribeExpProduct(userId, proId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void deleteProduct(String userId, String proId, Observer<OneResult<Product>> callback) {
        service.unsubscribeExpProduct(userId, proId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void getProducts(String proName, Observer<ListResult<Product>> callback) {
        service.searchProductsByName(proName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Edits the list of the User held by AppContextHolder in place, rather than sending a request.
     */
    @Override
    public void setProductVisible(Product product, boolean isVisible) {
        List<Product> loginProducts = AppContextHolder.peekInstance().getUser().getLoginProducts();
        // A missing list is created and stored on the user first, so later calls work on the same
        // instance.
        if (loginProducts == null) {
            loginProducts = new ArrayList<>();
            AppContextHolder.peekInstance().getUser().setLoginProducts(loginProducts);
        }
        if (isVisible) {
            // Adding does not check for an existing entry, so showing the same product twice
            // stores it twice.
            loginProducts.add(product);
        } else {
            for (int i = 0; i < loginProducts.size(); i++) {
                if (loginProducts.get(i).getProId().equals(product.getProId())) {
                    // Removes every entry with the same proId. The i-- steps back so that the
                    // element shifted into slot i is also tested. For example, ids [7, 7, 9] with
                    // 7 hidden leave [9].
                    loginProducts.remove(i--);
                }
            }
        }
        // Both flags are set after every change, whatever isVisible was.
        AppContextHolder.peekInstance().setLocationReady(true);
        AppContextHolder.peekInstance().markInitialized();
    }

    @Override
    public void getProductDetail(String userId, Product product, float longitude, float latitude, Observer<OneResult<ProductDetail>> callback) {
        System.out.println("规划界面 userId, proId,  lon,  lat = "+userId+" ,"+product.getProId()+" ,"+longitude+" ,"+latitude);
        System.out.println("product.getCategId() == "+product.getCategId());
        // A category id of 0 or -1 uses the self-defined detail call, and 1 uses the exp detail
        // call. Any other id starts no request, so the callback is never invoked.
        if (product.getCategId() == 0 || product.getCategId() == -1) {
            service.getSelfProductDetail(userId, product.getProId(), longitude, latitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback);
        } else if (product.getCategId() == 1) {
            service.getExpProductDetail(userId, product.getProId(), longitude, latitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback);
        }
    }

    @Override
    public void getProductsByCategory(String categoryId, String userId, Observer<ListResult<Product>> callback) {
        service.searchProductsByProvince(categoryId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void getProductParams(String proId, Observer<ProductPramas> callback) {
        System.out.println("编辑界面proId = "+proId);
        service.getProductElements(proId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void editProduct(String userId, String proId, float longitude, float latitude,
                            Map<String, Object> params, Observer<ProductEdit> callback) {
        service.saveSelfDefinedProduct(userId, proId, longitude, latitude, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Always uses the self-defined detail call, unlike getProductDetail, which chooses the call by
     * category.
     */
    @Override
    public void getProductDetailById(String userId, String proId, float longitude, float latitude,
                                     Observer<OneResult<ProductDetail>> callback) {
        service.getSelfProductDetail(userId, proId, longitude, latitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Fetches the template for a new product for the given user, as a single NewProductBean.
     */
    @Override
    public void getNewProductTemplate(String userId, Observer<NewProductBean> callback) {
        service.getNewProduct(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}

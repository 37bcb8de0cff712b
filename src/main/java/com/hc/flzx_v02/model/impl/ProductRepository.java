package com.hc.flzx_v02.model.impl;

import android.content.Context;

import b.a.ad;

import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.model.service.ProductApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Repository for products. Most calls go to the network ProductApi; setProductVisible only changes
 * the cached user's product list.
 */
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
    public void getCategories(ad<ListResult<Category>> callback) {
        service.listCategories()
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProductsByType(String userId, int categoryId, ad<ListResult<Product>> callback) {
        service.listUserProductsByCategory(userId, categoryId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProductsPage(String userId, int categoryId, int index, int pageSize, ad<ListResult<Product>> callback) {
        service.listProductsPage(userId, categoryId, index, pageSize)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProductById(String userId, String proId, ad<OneResult<Product>> callback) {
        // Sends the request to subscribeExpProduct; deleteProduct below uses
        // unsubscribeExpProduct.
        service.subscribeExpProduct(userId, proId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void deleteProduct(String userId, String proId, ad<OneResult<Product>> callback) {
        service.unsubscribeExpProduct(userId, proId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProducts(String proName, ad<ListResult<Product>> callback) {
        service.searchProductsByName(proName)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void setProductVisible(Product product, boolean isVisible) {
        // Needs a cached user. The list is created on first use and stored on that user, so later
        // calls change the same list.
        List<Product> loginProducts = AppContextHolder.peekInstance().getUser().getLoginProducts();
        if (loginProducts == null) {
            loginProducts = new ArrayList<>();
            AppContextHolder.peekInstance().getUser().setLoginProducts(loginProducts);
        }
        if (isVisible) {
            // Adds the product even if one with the same proId is already in the list.
            loginProducts.add(product);
        } else {
            for (int i = 0; i < loginProducts.size(); i++) {
                // Matches on proId, not on object identity, so a different Product instance with
                // the same id matches.
                if (loginProducts.get(i).getProId().equals(product.getProId())) {
                    loginProducts.remove(i);
                }
            }
        }
        // Runs after both adding and removing, so every visibility change marks location ready and
        // the holder initialized.
        AppContextHolder.peekInstance().setLocationReady(true);
        AppContextHolder.peekInstance().markInitialized();
    }

    @Override
    public void getProductDetail(String userId, Product product, float longitude, float latitude, ad<OneResult<ProductDetail>> callback) {
        System.out.println("规划界面 userId, proId,  lon,  lat = "+userId+" ,"+product.getProId()+" ,"+longitude+" ,"+latitude);
        System.out.println("product.getCategId() == "+product.getCategId());
        // Category 0 or -1 uses the self-defined detail and 1 uses the exp detail. For any other
        // category no request is made and the callback is never called.
        if (product.getCategId() == 0 || product.getCategId() == -1) {
            service.getSelfProductDetail(userId, product.getProId(), longitude, latitude)
                    .a(b.a.a.b.a_2.a())
                    .d(callback);
        } else if (product.getCategId() == 1) {
            service.getExpProductDetail(userId, product.getProId(), longitude, latitude)
                    .a(b.a.a.b.a_2.a())
                    .d(callback);
        }
    }

    @Override
    public void getProductsByCategory(String categoryId, String userId, ad<ListResult<Product>> callback) {
        service.searchProductsByProvince(categoryId, userId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProductParams(String proId, ad<ProductPramas> callback) {
        System.out.println("编辑界面proId = "+proId);
        service.getProductElements(proId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void editProduct(String userId, String proId, float longitude, float latitude,
                            Map<String, Object> params, ad<ProductEdit> callback) {
        service.saveSelfDefinedProduct(userId, proId, longitude, latitude, params)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getProductDetailById(String userId, String proId, float longitude, float latitude,
                                     ad<OneResult<ProductDetail>> callback) {
        // Always asks for the self-defined detail, whatever the product's category.
        service.getSelfProductDetail(userId, proId, longitude, latitude)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }

    @Override
    public void getNewProductTemplate(String userId, ad<NewProductBean> callback) {
        service.getNewProduct(userId)
                .a(b.a.a.b.a_2.a())
                .d(callback);
    }
}

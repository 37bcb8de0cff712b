/*
 * Declares the product calls: listing all products or listing them by type, category or page;
 * fetching, deleting and editing one; reading parameters, a new-product template and categories;
 * and fetching details for a location. Every call except setProductVisible delivers its result
 * through an RxJava Observer. Every call except getCategories and setProductVisible takes a token.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import java.util.Map;

//产品Api
public interface ProductApi {
  void getProducts(String token, Observer<ListResult<Product>> subscriber);

  void getProductsByType(String token, int type, Observer<ListResult<Product>> subscriber);

  void getProductById(String token, String productId, Observer<OneResult<Product>> subscriber);

  /**
   * Takes neither a token nor an Observer, so it reports nothing back to the caller.
   */
  void setProductVisible(Product product, boolean visible);

  void getProductParams(String token, Observer<ProductPramas> subscriber);

  void deleteProduct(String token, String productId, Observer<OneResult<Product>> subscriber);

  void getNewProductTemplate(String token, Observer<NewProductBean> subscriber);

  /**
   * The only Observer call here that takes no token.
   */
  void getCategories(Observer<ListResult<Category>> subscriber);

  /**
   * 分页获取
   */
  void getProductsPage(String token, int per_page, int page, int type, Observer<ListResult<Product>> subscriber);

  void getProductsByCategory(String token, String category_id, Observer<ListResult<Product>> subscriber);

  /**
   * 通过预警ID查看预警信息
   */
  void getProductDetailById(String token, String productId, float latitude,
                            float longitude, Observer<OneResult<ProductDetail>> subscriber);

  /**
   * 通过预警信息查看预警详情
   */
  void getProductDetail(String token, Product product, float latitude,
                        float longitude, Observer<OneResult<ProductDetail>> subscriber);


  /**
   * Coordinates are floats here, as in the detail calls, while LocationApi uses doubles. The
   * edited fields travel in the map.
   */
  void editProduct(String token, String productId, float latitude, float longitude, Map<String, Object> map, Observer<ProductEdit> subscriber);

}

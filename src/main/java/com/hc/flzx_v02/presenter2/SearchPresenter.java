/*
 * Searches products by name, lets a logged-in user add each result to their card pack on the
 * server or remove it, and keeps a local search history. The constructor loads the history from
 * SharedPreferences and gives the SpinnerView two adapters: one over the shared products list for
 * results, one over the history strings. showBanner refills products from the model. accept
 * handles the per-row checkbox and updates the user's product list in AppContextHolder when the
 * server call succeeds. addHistory and clearHistory keep the in-memory set, the stored set and the
 * history adapter in step.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.adapter.SubProductAdapter;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.e.Callbacks.Consumer2;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.BannerView;
import com.hc.flzx_v02.view3.SpinnerView;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.Checkbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按名称搜索产品,并将产品加入或移出我的卡包,同时保存搜索历史
 */
public class SearchPresenter extends ModelViewBase<ProductApi, SpinnerView> implements Consumer2<View, Integer>, BannerView {
    /**
     * Name of the preferences file. HISTORY_KEY is the one key in it, and it holds the history as
     * a string set.
     */
    public static String PREF_NAME = "search_history";
    public static String HISTORY_KEY = "search_history_data";
    /**
     * In-memory history. Duplicates collapse and order is not kept, so the shown order can change
     * each time the list is rebuilt.
     */
    private Set<String> historySet = new HashSet();
    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused for every history write and clear.
     */
    private SharedPreferences.Editor editor;
    ArrayAdapter<String> historyAdapter;
    /**
     * Shared by reference with productAdapter. showBanner changes its contents in place and then
     * notifies the adapter, so this list object must not be replaced.
     */
    private List<Product> products =  new ArrayList<>();
    private SubProductAdapter productAdapter;
    public SearchPresenter(@NonNull Context context,@NonNull SpinnerView view) {
        super(context, view);
        prefs = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // 复制一份,直接修改 getStringSet 返回的集合不会被写回磁盘
        historySet = new HashSet<>(prefs.getStringSet(HISTORY_KEY, new HashSet<String>()));
        // Must run after historySet is loaded, because the history adapter is built from it.
        setupAdapter();
    }
    private void setupAdapter(){
        productAdapter = new SubProductAdapter(getContext(),products);
        productAdapter.setSubClickListener(this);
        // A row tap opens the product. If the pack holds a product with the same name, the object
        // from the user's list is opened instead of the search result.
        productAdapter.setItemClickListener(new Consumer2<View, Integer>() {
            @Override
            public void accept(View view, Integer pos) {
                Product product = productAdapter.getItem(pos);
                List<Product> list = AppContextHolder.peekInstance().getUser().getLoginProducts();//我的卡包
                if (!ListUtils.isEmpty(list)){//卡包中
                    for (Product item:list){
                        if(item.getProName().equals(product.getProName())){
                            product = item;
                            break;
                        }
                    }
                }//未加入卡包中
                ProductListPresenterImpl.openProduct(product, getContext(),null);
            }
        });
        // Later history changes go through clear and addAll on this adapter, so the list passed
        // here is not touched again directly.
        historyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, buildHistoryList(historySet));
        getView().setSpinnerItem(productAdapter);
        getView().setSpinnerAdapter(historyAdapter);
    }

    @Override
    public void showBanner(String exp) {//根据 名称 查看 产品
        // The term from this request is kept for the adapter's setKeyword when the response
        // arrives.
        String keyword = exp;
        getView().showLoading();
        BaseSubscriber<ListResult<Product>> callback = new BaseSubscriber<ListResult<Product>>() {
            @Override
            public void handleData(ListResult<Product> result) {
                getView().hideLoading();
                // A null tag object leaves the previous results in place; only the loading
                // indicator is hidden.
                if (result.getTagObject()!=null){
                    products.clear();
                    products.addAll(result.getTagObject());
                    Log.e("product","搜索  = " + result.getTagObject().toString());
                    productAdapter.setKeyword(keyword);
                    productAdapter.notifyDataSetChanged();
                    System.out.println("zxpicUrl = resutl = " + result.getTagObject().toString());
                }
            }

            @Override
            public void handleError(Throwable e) {
                getView().hideLoading();
                // On error the old results are cleared, so rows from an earlier query are not left
                // showing.
                products.clear();
                productAdapter.notifyDataSetChanged();
            }
        };
        getModel().getProducts(exp,callback);
    }

    @Override
    protected ProductApi createModel() {
        return new ProductRepository(getContext(), getView().getRegistry());
    }

    @Override
    public void accept(final View view, Integer pos) {//我的卡包 添加 产品
        //加入卡包--未登陆
        if (!(boolean) UserSessionStore.getUserState(getContext())[0]) {//没有登陆
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            view.setTag(false);
            productAdapter.notifyDataSetChanged();//刷新
        }else {//登陆
            //加入卡包--已登陆
            final Product item = productAdapter.getItem(pos);
            final Checkbox checkbox = (Checkbox) view;
            // The checkbox state at click time picks the action. A checked box removes the product
            // through deleteProduct; an unchecked box adds it through getProductById.
            if (checkbox.isChecked()) {
                //已登陆-移出卡包
                BaseSubscriber<OneResult<Product>> callback = new BaseSubscriber<OneResult<Product>>() {
                    @Override
                    public void handleData(OneResult<Product> result) {
                        AppContextHolder.peekInstance().setChatLoggedIn(true);
                        view.setTag(false);
                        List<Product> list = AppContextHolder.peekInstance().getUser().getLoginProducts();
                        if(!ListUtils.isEmpty(list)) {
                            Product removed = null;
                            // Matches by product id. If several entries share the id, only the
                            // last one found is removed.
                            for (Product product:list){
                                if (product.getProId().equals(item.getProId())){
                                    removed = product;
                                }
                            }
                            if (removed != null) {
                                // Removing after the loop, not inside it, avoids changing the list
                                // while the for-each iterates over it.
                                list.remove(removed);
                            }
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        view.setTag(false);
                        // The failure paths differ only in the selection index: 1 after a failed
                        // removal, 0 after a failed add. Both then redraw the rows.
                        getView().setSelection(1);
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }

                    }
                };

                getModel().deleteProduct(AppContextHolder.peekInstance().getUser().getUserId(),item.getProId(),callback);
            } else {
                //加入卡包-已登陆-添加卡包
                BaseSubscriber<OneResult<Product>> callback = new BaseSubscriber<OneResult<Product>>() {
                    @Override
                    public void handleData(OneResult<Product> result) {
                        AppContextHolder.peekInstance().setChatLoggedIn(true);
                        view.setTag(false);
                        List<Product> list = AppContextHolder.peekInstance().getUser().getLoginProducts();
                        // A null list skips the add, while an empty list still receives the item.
                        if(list!=null){
                            // The item captured at click time is used when the response arrives.
                            list.add(item);
                        }
                        String proId =item.getProId() ;
                        // After a successful add, the first entry in the user's new-product list
                        // with the same id is removed.
                        if (AppContextHolder.peekInstance().getUser().getNewProuct()!=null) {
                            for (int i = 0; i < AppContextHolder.peekInstance().getUser().getNewProuct().size(); i++) {
                                // The loop breaks right after remove, so the index shift caused by
                                // removing never skips or repeats an element.
                                if (AppContextHolder.peekInstance().getUser().getNewProuct().get(i).getProId().equals(proId)) {
                                    AppContextHolder.peekInstance().getUser().getNewProuct().remove(i);
                                    break;
                                }
                            }
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        view.setTag(false);
                        getView().setSelection(0);
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                };
                getModel().getProductById(AppContextHolder.peekInstance().getUser().getUserId(),item.getProId(),callback);
            }
        }

    }



    /**
     * Sets the product's visibility through the model, hides loading, and redraws only the row at
     * pos.
     */
    private void updateProductState(Product product, boolean selected, int pos) {
        ProductApi model = getModel();
        model.setProductVisible(product, selected);
        getView().hideLoading();
        productAdapter.notifyItemChanged(pos);
    }
    private List<String> buildHistoryList(Set<String> set) {
        List<String> list = new ArrayList<>();
        // An empty set gives an empty list with no clear entry. Otherwise the clear-history label
        // goes at index 0 before the terms, so two stored terms give three entries.
        if (set.size() > 0) {
            list = new ArrayList<>(set);
            list.add(0,getContext().getString(R.string.clear_history));
        }
        return list;
    }
    public void addHistory(String key) {
        // A repeated term is ignored and nothing is written. A new term is stored as a fresh copy
        // of the set and committed at once, then the adapter is refilled.
        if (!historySet.contains(key)) {
            historySet.add(key);
            editor.putStringSet(HISTORY_KEY, new HashSet<>(historySet));
            editor.commit();

            historyAdapter.clear();
            historyAdapter.addAll(buildHistoryList(historySet));
            historyAdapter.notifyDataSetChanged();
        }
    }
    public void clearHistory() {
        historySet.clear();
        // editor.clear removes every key in this preferences file, not only HISTORY_KEY, and
        // commit writes the change immediately.
        editor.clear();
        editor.commit();
        historyAdapter.clear();
        // With the set empty, buildHistoryList returns an empty list, so the clear entry
        // disappears as well.
        historyAdapter.addAll(buildHistoryList(historySet));
        historyAdapter.notifyDataSetChanged();
    }
}

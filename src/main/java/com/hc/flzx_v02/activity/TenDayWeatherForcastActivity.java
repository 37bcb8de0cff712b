/*
 * Shows a forecast document page in a web view, loaded from the URL that launch puts in the
 * intent. The toolbar's date menu slides a date selector in and out with two animators. The
 * selector's items come from a request for forecast timestamps, which are turned into dated
 * labels. Confirming a date POSTs its timestamp to a search URL inside the same web view. The web
 * view reports load results back through the listener methods, and the reload button reuses
 * onClick.
 */
package com.hc.flzx_v02.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.OkHttpClient;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.api.WeatherForecastApi;
import com.hc.flzx_v02.bean.TenDayWeatherForcastBean;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.loopview.LoopView;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.flzx_v02.view.X5InterectWebView;
import com.hc.library.binding.ViewId;
import com.tencent.smtt.sdk.WebSettings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the selector's cancel and finish buttons and for the web view's
 * reload view, and as its page-load listener.
 */
public class TenDayWeatherForcastActivity extends SpecialToolBarActivity implements View.OnClickListener,X5InterectWebView.PagerLoadStateListener {
    @ViewId(viewId = R.id.interectWebView)
    X5InterectWebView webView;

    @ViewId(viewId = R.id.activity_ten_day_weather_forcast)
    RelativeLayout rootLayout;
    //动画开启状态
    private boolean isAnimating;
    //消失动画
    private ObjectAnimator hideAnimator;
    //登场动画
    private ObjectAnimator showAnimator;
    //选择器容器
    @ViewId(viewId = R.id.rl_condition_selector_container_custom)
    private RelativeLayout conditionSelectorContainer;
    //是否可见
    private boolean selectorVisible;
    //加载选择器项目中loopView
    @ViewId(viewId = R.id.lv_loopView_custom)
    private LoopView loopView;
    //完成按钮
    @ViewId(viewId=R.id.tv_finish_custom)
    private TextView finishView;

    //取消按钮
    @ViewId(viewId=R.id.tv_cancel_custom)
    private TextView cancelView;

    /**
     * Labels and timestamps are filled together, so index i in one list matches index i in the
     * other and the LoopView's selected index.
     */
    private List<String> dateLabels  ;
    private List<Long> timestamps ;
    /**
     * Page URL from the intent; the reload branch of onClick loads it again.
     */
    private String url;

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        setMenuText("日期");
        //点击切换日期选择器的显示
        setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAnimating){
                    selectorVisible = !selectorVisible;
                    if (selectorVisible) {
                        showAnimator.start();
                    }else{
                        hideAnimator.start();
                    }
                }

            }
        });


    }


    /**
     * Puts the page URL, title, a count and a product id into the intent; onCreate reads them back
     * under the same keys.
     */
    public static void launch(Context context,String title,int count,String proId){
        Intent intent = new Intent();
        intent.setClass(context, TenDayWeatherForcastActivity.class);

        String url = "http://203.0.113.10:18888/" + UrlBuilder.build("forecastdocument/current/user"+"/get/,/");
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        bundle.putString("title", title);
        bundle.putInt("count",count);
        bundle.putString("proId",proId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(this);
        setContentView(R.layout.activity_ten_day_weather_forcast);
        webView.setPagerLoadStateListener(this);
        webView.setReloadClickListener(this);
        initToolbar();
        url = getIntent().getStringExtra("url");

        if (url == null) {
            finish();
        }

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        WebSettings webSettings = webView.getWebView().getSettings();

        webSettings.setSupportZoom(true);
        //设置出现缩放工具 是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        Log.i("dev", "onCreate: " + url);
        webView.loadUrl(url);

        // A positive count triggers a cache update for the current user and this product id.
        int count = getIntent().getIntExtra("count", 0);
        if (count > 0) {
            updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(),getIntent().getStringExtra("proId"));
        }
        initForecastViews();
        String proId = getIntent().getStringExtra("proId");
        if (!TextUtils.isEmpty(proId)) {
            updateProductCache(AppContextHolder.getInstance(this).getUser().getUserId(), proId);
        }
    }

    /**
     * Must run after setContentView so the bound selector views exist; it creates the two lists
     * before the date request can add to them.
     */
    private void initForecastViews() {
        cancelView.setOnClickListener(this);
        finishView .setOnClickListener(this);
        dateLabels = new ArrayList<>();
        timestamps = new ArrayList<>();
        setupConditionSelector();//动画初始化
        loadForecastDates();//加载选择器项目网络请求

    }

    /**
     * Builds a fresh client and a Gson Retrofit for this one request. tagObject is read as a list
     * of millisecond timestamps, each formatted with its year and appended to both lists. A null
     * body or null list leaves the selector empty, and so does a failure, which is only logged.
     */
    private void loadForecastDates() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        new Retrofit.Builder().baseUrl("http://203.0.113.10:18888/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build()
                .create(WeatherForecastApi.class)
                .getTenDayWeatherForecast()
                .enqueue(new Callback<TenDayWeatherForcastBean>() {
                    @Override
                    public void onResponse(Call<TenDayWeatherForcastBean> call, Response<TenDayWeatherForcastBean> response) {
                        TenDayWeatherForcastBean body = response.body();
                        if (body == null || body.getTagObject() == null) {
                            return;
                        }
                        Log.e("tenday", " body = " + body.toString());

                        for (int i = 0; i < body.getTagObject().size(); i++) {
                            long timeStamp = body.getTagObject().get(i);
                            dateLabels.add(DateUtils.formatDateTime(TenDayWeatherForcastActivity.this, timeStamp, DateUtils.FORMAT_SHOW_YEAR));
                            timestamps.add(timeStamp);
                        }
                        loopView.setItems(dateLabels);
                        loopView.setHorizontalPadding(50, 50);
                        loopView.setInitPosition(0);
                        loopView.setTextSize(16);
                    }

                    @Override
                    public void onFailure(Call<TenDayWeatherForcastBean> call, Throwable t) {
                        Log.e("tenday", "load forecast dates failed", t);
                    }
                });


    }

    //初始化动画
    private void setupConditionSelector() {
        // Measures the container with unspecified sizes; the measured height is only logged.
        conditionSelectorContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Log.e("动画弹出","conditionSelectContainer.getMeasuredHeight() = " + conditionSelectorContainer.getMeasuredHeight());
        if(hideAnimator == null) {
            // Hide moves the container down from 0 to 800 px; show starts it at 600 px and moves
            // it up to 0, each over 500 ms.
            hideAnimator = ObjectAnimator.ofFloat(conditionSelectorContainer, "translationY", 0,800);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
            hideAnimator.setDuration(500);
        }
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(conditionSelectorContainer, "translationY",600, 0);
            showAnimator.setInterpolator(new AccelerateInterpolator());
            showAnimator.setDuration(500);
        }
        // Show is the only animator with a listener: it makes the container visible as it starts
        // and tracks isAnimating.
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                conditionSelectorContainer.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Cancel and finish flip selectorVisible and slide the selector out; any other view is the web
     * view's reload view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_custom:
                selectorVisible = !selectorVisible;
                hideAnimator.start();
                break;
            case R.id.tv_finish_custom:
                selectorVisible = !selectorVisible;
                int selectedId = loopView.getSelectedItem();
                Log.e("插入", "selectedId = " + selectedId);
                // An index outside the loaded dates, for example before the date request has
                // returned and timestamps is still empty, just closes the selector.
                if (selectedId < 0 || selectedId >= timestamps.size()) {
                    hideAnimator.start();
                    break;
                }
                Long paramLong = timestamps.get(selectedId);

                String posturl="http://203.0.113.10:18888/" + UrlBuilder.build("forecastdocument/search/user"+"/post/,/");
                // Form body time=<millis>; postUrl sends it as the POST body, so the web view
                // shows the search result for that date.
                String params="time="+ paramLong;

                System.out.println("webview-----url"+posturl);
                System.out.println("webview-----params"+paramLong);
                System.out.println("webview-----selectdeid"+selectedId);

                webView.getWebView().postUrl(posturl, params.getBytes());
                hideAnimator.start();
                break;

            default:
                // isReloading stops repeated taps from starting more loads until onPageLoaded
                // clears it; pageLoadFailed is reset so only errors from this load count.
                if (!isReloading) {
                    isReloading = true;
                    pageLoadFailed = false;
                    webView.loadUrl(url);
                    // The reload view stays up with a loading message until onPageLoaded hides it.
                    webView.showErrorView(true, "页面加载中，请稍等");


                }


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.getWebView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.getWebView().onPause();
    }

    @Override
    protected void onDestroy() {
        // Zoom controls are turned off before the web view is destroyed.
        webView.getWebView().getSettings().setBuiltInZoomControls(false);
        webView.getWebView().destroy();
        super.onDestroy();
    }

    /**
     * Ends a reload and hides the error view only if no onLoadError came in since the reload
     * cleared the flag.
     */
    @Override
    public void onPageLoaded() {

        isReloading = false;
        if(!pageLoadFailed) {
            webView.showErrorView(false,"");
        }
    }



    /**
     * Set by onLoadError and cleared when a reload starts; read by onPageLoaded.
     */
    boolean pageLoadFailed;
    boolean isReloading;
    @Override
    public void onLoadError() {
        pageLoadFailed = true;

    }

}

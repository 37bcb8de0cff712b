/*
 * Base for screens that show one page in an X5InterectWebView, with the address supplied by each
 * subclass through getUrl(). onCreate builds the view and starts loading only when getUrl() is
 * non-null. The view's load-state callbacks and its reload button then share two flags that decide
 * whether the error view is hidden and whether another reload may start. Downloads started by the
 * page go to DownloadHelper.
 */
package com.hc.flzx_v02.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.DownloadHelper;
import com.hc.flzx_v02.view.X5InterectWebView;
import com.tencent.smtt.sdk.DownloadListener;

public abstract class WebBaseActivity extends SpecialToolBarActivity implements View.OnClickListener, X5InterectWebView.PagerLoadStateListener {
    public X5InterectWebView webView;
    /**
     * Set by onLoadError and cleared only when the reload button starts a new load.
     */
    private boolean loadError;
    /**
     * True from a reload click until onPageLoaded, so repeated clicks start no second load.
     */
    private boolean loading;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getUrl() != null) {
            setContentView(R.layout.activity_official_site);
            webView = (X5InterectWebView) findViewById(R.id.officia_webView);
            webView.setPagerLoadStateListener(this);
            webView.setReloadClickListener(this);
            webView.getWebView().setDownloadListener(new DownloadHandler());
            webView.loadUrl(getUrl());
        }
    }

    /**
     * Logs each download parameter and passes a non-empty URL to DownloadHelper, with the same
     * fixed app label for both remaining arguments.
     */
    class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);
            if (!TextUtils.isEmpty(url)) {
                DownloadHelper.download(WebBaseActivity.this, url, "风铃知讯", "风铃知讯");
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
        // The web view is destroyed before super.onDestroy runs.
        webView.getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public void onPageLoaded() {
        loading = false;
        // The error view is hidden only if no error was reported since the last reload click, so a
        // failed load leaves it showing.
        if (!loadError) {
            webView.showErrorView(false, "");
        }
    }

    @Override
    public void onLoadError() {
        loadError = true;
    }

    @Override
    public void onClick(View v) {
        if (!loading) {
            loading = true;
            loadError = false;
            webView.loadUrl(getUrl());
            webView.showErrorView(true, "页面加载中，请稍等");
        }
    }

    public abstract String getUrl();
}

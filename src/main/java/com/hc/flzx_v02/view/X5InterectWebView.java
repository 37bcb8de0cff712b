/*
 * Compound view that wraps an X5 WebView with a progress bar and a tappable error layout, all
 * inflated from x5_interect_webview_layout. initView, called by both constructors, finds the
 * children and sets up the web settings and both clients. WebClient keeps all navigation inside
 * this view and reports when a page finishes. ChromeClient drives the progress bar and checks page
 * titles and console messages for signs of failure. On failure, showLoadError blanks the page,
 * shows the error layout and notifies the optional PagerLoadStateListener; reloading is left to
 * the listener passed to setReloadClickListener.
 */
package com.hc.flzx_v02.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5InterectWebView extends RelativeLayout {

    private View rootView;
    private ProgressBar progressBar;
    private WebView webView;
    private RelativeLayout errorLayout;
    private TextView reloadButton;
    /**
     * Cleared by loadUrl and set in onPageFinished.
     */
    private boolean pageLoaded = false;

    public X5InterectWebView(Context context) {
        super(context);
        initView();
    }

    /**
     * Remember the last interface registered through addJsInterface; the binding itself is done by
     * the WebView.
     */
    private Object jsObject;
    private String jsName;

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object interfaceObject, String jsName) {
        this.jsObject = interfaceObject;
        this.jsName = jsName;
        webView.addJavascriptInterface(interfaceObject, jsName);
    }

    public void loadUrl(String url) {
        this.pageLoaded = false;
        webView.loadUrl(url);
    }

    public X5InterectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        // With attachToRoot true the layout's children are added to this RelativeLayout, and
        // inflate returns this view, so rootView is this.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.x5_interect_webview_layout, this, true);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webview_progress_interect);
        webView = (WebView) rootView.findViewById(R.id.webview_interect);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.ll_error_main_interect);
        reloadButton = (TextView) rootView.findViewById(R.id.tv_reload_btn_interect);
        // A maximum of 100 matches the 0–100 progress that onProgressChanged delivers.
        progressBar.setMax(100);

        initWebSettings();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Returns whether a step back was taken, so a back-press handler can fall back to its default
     * behaviour when this returns false.
     */
    public boolean goBack() {
        boolean canGoBack = canGoBack();
        if (canGoBack) {
            webView.goBack();
        }
        return canGoBack;
    }

    private void initWebSettings() {
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and JavaScript are enabled so script-driven pages and registered interfaces
        // work; a wide viewport with overview mode fits the page to the view width.
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void showErrorView(boolean show, String errorMsg) {
        if (show) {
            errorLayout.setVisibility(VISIBLE);
            // Showing the error view also resets the progress to 0; a null errorMsg keeps the
            // current reload text.
            progressBar.setProgress(0);
            if (errorMsg != null) {
                reloadButton.setText(errorMsg);
            }

        } else {
            errorLayout.setVisibility(GONE);
        }

    }

    public void setReloadTextHint(String hint) {
        reloadButton.setText(hint);
    }

    public void setReloadClickListener(OnClickListener l) {
        errorLayout.setOnClickListener(l);
    }

    public WebView getWebView() {
        return webView;
    }

    private class WebClient extends WebViewClient {
        /**
         * 重定向和点击链接时回调，统一在当前WebView中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this same view and true is returned, so no link is handed to
            // another app and no scheme is filtered.
            Log.e("wen", url + ":shouldOverrideUrlLoading:");
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("wen", url + ":onPageStarted:");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This also fires for the about:blank that showLoadError loads, so a listener can
            // receive onPageLoaded after onLoadError.
            progressBar.setVisibility(GONE);
            if (loadStateListener != null) {
                loadStateListener.onPageLoaded();
            }
            pageLoaded = true;

            Log.e("wen", "onPageFinished;:" + view.getTitle());
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            // HTTP error statuses are only logged; the error view is driven by the title and
            // console checks instead.
            Log.e("wen", webResourceResponse.getStatusCode() + "onReceivedHttpError1111" + webResourceResponse.getResponseHeaders().values() + "::" + webResourceResponse.getMimeType());
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            Log.e("wen", s1 + "onReceivedError2222" + s);
        }


        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            int errorCode = webResourceError.getErrorCode();
            // Network errors are only logged here and do not show the error layout.
            Log.e("wen", webResourceRequest.getUrl().toString() + "onReceivedError2222" + webResourceError.getErrorCode());
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            progressBar.setProgress(i);
            // The bar is hidden above 95, which can happen before onPageFinished; for example,
            // progress 96 hides it while the page is still finishing.
            if (i > 95) {
                progressBar.setVisibility(GONE);
            }
            Log.e("wen", "onProgressChanged" + i);
        }


        /**
         * 根据页面标题判断是否加载出错
         */
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            // These are substring checks, so any title containing Error, 404 or 500 counts as a
            // failure, including an ordinary title such as one that mentions 500 items.
            if (s.contains("Error") || s.contains("404") || s.contains("500")) {
                showLoadError();
            } else if ("找不到网页".equals(s)|| "网页无法打开".equals(s)) {
                showLoadError();
            }
            Log.e("wen", "onReceivedTitle" + s);
        }

        /**
         * 处理网页的控制台消息
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.message().contains("goBack is not defined")) {
                // A page script calling an undefined goBack ends the activity that
                // AppContextHolder reports as current.
                AppContextHolder.peekInstance().getCurrentActivity().finish();
            }
            // Any console message that contains errorNo is treated as a page load failure.
            if (consoleMessage.message().contains("errorNo")) {
                showLoadError();
            }
            Log.i("wen", consoleMessage.message() + "::" + consoleMessage.messageLevel().name());
            // Returns the parent's result, so default console handling is kept.
            return super.onConsoleMessage(consoleMessage);

        }

    }

    private void showLoadError() {
        // The failed page is replaced with a blank page, and then the error layout is shown over
        // it with the reload hint.
        webView.loadUrl("about:blank");
        showErrorView(true, "网页加载失败\n点击可重新加载");
        if (loadStateListener != null) {
            loadStateListener.onLoadError();
        }
    }

    /**
     * Optional; each notification checks it for null first.
     */
    private PagerLoadStateListener loadStateListener;

    public void setPagerLoadStateListener(PagerLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    public static interface PagerLoadStateListener {
        void onPageLoaded();

        void onLoadError();
    }
}

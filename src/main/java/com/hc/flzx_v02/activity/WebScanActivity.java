/*
 * Opens a URL passed in the intent in an X5InterectWebView, can expose an AHInterface to page
 * scripts, and for product pages picks the web cache mode and reports product views. The
 * load-state callbacks and the reload button work through three flags: onLoadError sets
 * reloadPending, onClick clears it and reloads, and onPageLoaded sets loading once a page
 * finishes. While a page is loaded, no error is pending and an interface is attached, back and up
 * presses go to the page's goBack() script instead of closing the screen.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.interact.AHInterface;
import com.hc.flzx_v02.view.X5InterectWebView;

public class WebScanActivity extends SpecialToolBarActivity implements View.OnClickListener, X5InterectWebView.PagerLoadStateListener {
	private X5InterectWebView webView;
	private String url;
	private boolean loading;
	private boolean loadError;
	private boolean reloadPending;
	private AHInterface interact;
	private boolean useCache;
	private String proId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmersive(false);
		setContentView(R.layout.activity_new_scan);
		try {
			// Hardware acceleration is requested only when the SDK string parses to 11 or more;
			// parse failures are ignored.
			if(Integer.parseInt(Build.VERSION.SDK) >= 11){
				// enable hardware acceleration for the window
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
		webView = (X5InterectWebView) findViewById(R.id.interectWebView);
		webView.setPagerLoadStateListener(this);
		webView.setReloadClickListener(this);
		proId = getIntent().getStringExtra("proId");
		// Defaults to true, meaning cache first; false forces the network and later makes
		// onPageLoaded post the product tip request. The cache mode is set only when proId is
		// present.
		useCache = getIntent().getBooleanExtra("webCache", true);
		int countX = getIntent().getIntExtra("count", 0);
		Log.i("wen",useCache+"::");
		if (!TextUtils.isEmpty(proId)) {
			// The product cache is updated only when the count extra is positive.
			if(countX>0){
				updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(), proId);
			}
			if (useCache) {
				webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			} else {
				webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
		}
		url = getIntent().getStringExtra("url");
		if (url == null) {
			finish();
		}
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		// The interface gets this activity before it is registered under ALIAS, so its methods can
		// act on the screen.
		interact = (AHInterface) getIntent().getSerializableExtra("interact");
		if (interact != null) {
			interact.setActivity(this);
			webView.addJsInterface(interact, AHInterface.ALIAS);
		}
		webView.loadUrl(url);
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


	/**
	 * Puts no proId, so screens started here skip the cache-mode setup and the product calls.
	 */
	public static void start(Context context, String url, String title, AHInterface interactInterface) {
		Intent intent = new Intent();
		intent.setClass(context, WebScanActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("url", url);
		mBundle.putSerializable("title", title);
		mBundle.putSerializable("interact", interactInterface);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		webView.getWebView().destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (reloadPending || !loading || interact == null) {
			result = super.onOptionsItemSelected(item);
		} else {
			webView.getWebView().loadUrl("javascript:goBack()");
			// Returns false when the page's script handles the navigation.
			result = false;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		if (reloadPending || !loading || interact == null) {
			super.onBackPressed();
		} else {
			webView.getWebView().loadUrl("javascript:goBack()");
		}
	}

	@Override
	public void onPageLoaded() {
		loading = true;
		loadError = false;
		if (!reloadPending) {
			if(!TextUtils.isEmpty(proId)){
				if(!useCache){
					postProductTipRequest(AppContextHolder.peekInstance().getUser().getUserId(),proId,useCache);
				}
			}
		}
		if (!reloadPending) {
			webView.showErrorView(false, "");
		}
	}

	@Override
	public void onLoadError() {
		reloadPending = true;
	}

	@Override
	public void onClick(View v) {
		// Guards against repeated taps: set on the first tap and cleared only in onPageLoaded.
		if (!loadError) {
			loadError = true;
			loading = false;
			reloadPending = false;
			webView.loadUrl(url);
			webView.showErrorView(true, "页面加载中，请稍等");
		}
	}
}

/*
 * Shows one web page or HTML snippet in a WebView under a toolbar, inside AuthFragment. The owner
 * sets url, html, title and loadMode through the setters before the view exists, because
 * onViewCreated reads them once to configure the WebView and start the load. loadMode chooses
 * loadUrl (2 or 4) or loadDataWithBaseURL (1). Mode 4 also turns on the wide viewport and app
 * cache and registers the history bridge. The toolbar's navigation button either resets a tab
 * fragment's stack, when inDetailMode is set, or performs a normal back press.
 */
package com.obnomex.slide.userapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import pasca.common.lib.helper.LoadingCompound;

/**
 * This fragment show basic webview
 */

public class WebPageFragment extends AuthFragment {
	private View rootView = null;
	private WebView webView = null;
	private LoadingCompound loadingView = null;
	private TextView titleView = null;
	private Toolbar toolbar = null;
	private String title = null;
	private String url = null;
	private String html = null;
	
	
	/** 1 - loadDataWithBaseURL, 2 - loadUrl,
	 * 4 - loadUrl with history interface **/
	private int loadMode = 2;
	/**
	 * When true, the navigation button resets the host's fragment stack instead of going back.
	 */
	private boolean inDetailMode = false;
	private NewUserLogin newUserLogin = null;
	private boolean forceLoad = false;
	private MeTabFragment closeListener;
	private HomeTabFragment detailListener;

	/**
	 * Read only in onViewCreated, so setting url after the view is created does not reload the
	 * page; it is used for loadMode 2 and 4.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Used only when loadMode is 1, where it is loaded as text/html in UTF-8 with an empty base
	 * URL.
	 */
	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
	}
	
	public void setForceLoad(boolean forceLoad) {
		this.forceLoad = forceLoad;
	}
	
	public void setInDetailMode(boolean inDetailMode) {
		this.inDetailMode = inDetailMode;
	}
	
	/**
	 * closeListener and detailListener are mutually exclusive: each setter clears the other, so
	 * the last call decides which fragment's stack the navigation button resets.
	 */
	public void setCloseListener(MeTabFragment closeListener) {
		this.closeListener = closeListener;
		this.detailListener = null;
	}
	
	public void setDetailListener(HomeTabFragment detailListener) {
		this.detailListener = detailListener;
		this.closeListener = null;
	}
	
	public void setNewUserLogin(NewUserLogin newUserLogin) {
		this.newUserLogin = newUserLogin;
	}

	/**
	 * Only stored here; the toolbar title is set from it once in onViewCreated, so a later call
	 * does not change a title already shown.
	 */
	@Override
	public void setTitle2(String title) {
		this.title = title;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.webfragment_layout, container, false);
		f(false);
		return rootView;
	}
	
	/**
	 * In detail mode, detailListener is tried first and closeListener second, and if neither is
	 * set the click does nothing. Outside detail mode, the click goes to the activity's back
	 * handling.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
			if (inDetailMode) {
				if (detailListener != null) {
					detailListener.resetStack();
				} else if (closeListener != null) {
					closeListener.resetStack();
				}
			} else {
				getBaseActivity().onBackPressed();
			}
		}
	};
	
	View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Has no methods of its own; an instance is registered under the JavaScript name history only
	 * when loadMode is 4.
	 */
	public class HistoryBridge {
		HistoryBridge() {
		}
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) rootView.findViewById(R.id.wv);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		titleView = (TextView) rootView.findViewById(R.id.tbTitle);
		titleView.setText(title);

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
		// Any exception from toolbar setup is swallowed, so the WebView below is still configured
		// and loaded.
		try {
			AppUtils.setupToolbar(o(),toolbar, navClickListener, this, false);
		} catch (Exception e) {
		}
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		// MIXED_CONTENT_NEVER_ALLOW exists from API 21; on those versions an HTTPS page does not
		// load HTTP subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		// Mode 4 differs from the other modes: it uses the wide viewport, enables the app cache,
		// overlays scrollbars inside the content and exposes HistoryBridge. Zoom gestures work in
		// both branches, with the on-screen zoom controls hidden.
		if (loadMode == 4) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webView.getSettings().setAppCacheEnabled(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
	
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
	
			webView.addJavascriptInterface(new HistoryBridge(), "history");
	
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
	
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setLoadWithOverviewMode(true);
	
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every link inside this WebView and
			// shows the loading view again for each navigation.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				loadingView.showLoading();
				return true;
			}
			
			// This is the only place the loading view is hidden, so it stays visible until a load
			// finishes.
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.hideLoading(true);
            }
		});
		// The WebView does not save downloads; the download URL is wrapped in an ACTION_VIEW
		// intent and passed to a(...).
		webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                a(intent);
            }
        });

		// For a loadMode other than 1, 2 or 4 nothing is loaded, yet the loading view below is
		// still shown.
		if (loadMode == 2 || loadMode == 4) {
			webView.loadUrl(url);
		} else if (loadMode == 1) {
			// Overview mode was enabled in both branches above and is turned off again for inline
			// HTML.
			webView.getSettings().setLoadWithOverviewMode(false);
		    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		}

		// Shown after the load starts; onPageFinished hides it.
		loadingView.showLoading();
	}
}

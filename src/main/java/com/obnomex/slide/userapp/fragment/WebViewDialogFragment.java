/*
 * Shows a full-screen dialog whose WebView POSTs a parameter string to a URL and passes each URL
 * it then navigates to into a StringCallback. newInstance packs title, url and params into
 * arguments. onCreateDialog copies them into fields before setupWebView reads them, then wraps the
 * inflated layout in a top-aligned, match-parent dialog. The close button dismisses that dialog.
 */
package com.obnomex.slide.userapp.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.StringCallback;
import com.obnomex.slide.userapp.helper.AppUtils;

import pasca.common.lib.helper.LoadingCompound;

public class WebViewDialogFragment extends DialogFragment {
	private WebView webView = null;
	private TextView titleView = null;
	/**
	 * Filled from the fragment arguments in onCreateDialog; each is null when newInstance received
	 * null.
	 */
	private String title, url, params;
	private Dialog dialog;
	private Toolbar toolbar;
	private LoadingCompound loadingView;
	private View contentView;
	private StringCallback callback;

	/**
	 * Only navigations that happen after this call are reported.
	 */
	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	/**
	 * Uses the dialog field, which onCreateDialog assigns after setupWebView has attached this
	 * listener; clicks can only arrive once the dialog exists.
	 */
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	private void setupWebView() {
		webView = (WebView) contentView.findViewById(R.id.wv);
		loadingView = (LoadingCompound) contentView
				.findViewById(R.id.ld);
		titleView = (TextView) contentView.findViewById(R.id.tbTitle);

		if (!AppUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
		AppUtils.setupToolbar(o(), toolbar, closeClickListener);

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);

		// Both url and params must be non-empty for anything to load. Otherwise the dialog is
		// dismissed, but only if getDialog() already returns one that is showing.
		if (!AppUtils.isEmpty(url) && !AppUtils.isEmpty(params)) {
			webView.postUrl(url, EncodingUtils.getBytes(params, "BASE64"));
		} else {
			if (getDialog() != null && getDialog().isShowing()) {
				getDialog().dismiss();
			}
		}
	}

	/**
	 * The keys title, url and params must match those read in onCreateDialog; null values are
	 * stored as given.
	 */
	public static WebViewDialogFragment newInstance(String title, String url,
			String params) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		args.putString("params", params);

		WebViewDialogFragment fragment = new WebViewDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clears the back/forward list on every progress step, so the WebView keeps no navigation
	 * history.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			view.clearHistory();
		};
	};
	
	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (callback != null) {
				callback.onValue(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default handling cancels the load; pages with certificate errors are not shown
			super.onReceivedSslError(view, handler, error);
			// Any failure while showing the message is printed and ignored, so this callback does
			// not throw.
			try {
				AppUtils.showMessage(o(), "Unable to access non-safe page");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read before setupWebView, which needs title, url and params; getArguments() is null
		// unless arguments were set, as newInstance does.
		title = getArguments().getString("title");
		url = getArguments().getString("url");
		params = getArguments().getString("params");
		contentView = LayoutInflater.from(o()).inflate(
				R.layout.webfragment_layout, null);
		setupWebView();
		dialog = new Dialog(o(), R.style.DonateDialog);
		dialog.setContentView(contentView);
		// Zero decor padding, top gravity and MATCH_PARENT width and height make the dialog window
		// fill the screen.
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setGravity(Gravity.TOP);

		final WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		return dialog;
	}

}

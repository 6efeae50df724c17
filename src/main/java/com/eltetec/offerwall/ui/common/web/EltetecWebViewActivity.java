/*
 * Loads one URL into a WebView with JavaScript on and shows a loading dialog while each page
 * loads. The URL is read from saved state or the launching intent under one string key and is
 * written back on every state save. An empty or missing URL ends the activity before any view is
 * set up.
 */
package com.eltetec.offerwall.ui.common.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.EltetecUtils;

public class EltetecWebViewActivity extends AppCompatActivity {
	private String url;
	private Dialog loadingDialog;
	private AppCompatImageButton backButton;
	private WebView webView;

	private void initViews() {
		backButton = findViewById(R.id.eltetec_back);
		webView = findViewById(R.id.eltetec_webview);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		setupWebView();
		setClickListeners();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client shows the dialog at each page start and dismisses it at each finish.
		webView.setWebViewClient(new PageWebViewClient());
		// The URL is loaded only after the client is set, so the first page's start already shows
		// the dialog.
		webView.loadUrl(url);
	}

	private void init() {
		// isEmpty treats both null and "" as missing.
		if (TextUtils.isEmpty(url)) {
			EltetecUtils.handleInvalidStart(this);
			finish();
		} else {
			initViews();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			url = savedInstanceState
					.getString("ELTETEC_OFFERWALL_WEBVIEW_URL");
		} else if (getIntent() != null) {
			url = getIntent().getStringExtra("ELTETEC_OFFERWALL_WEBVIEW_URL");
		}
		setContentView(R.layout.eltetec_activity_webview);
		init();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null or empty; a restored activity then closes through init.
		outState.putString("ELTETEC_OFFERWALL_WEBVIEW_URL", url);
	}

	private void setClickListeners() {
		backButton.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View view) {
				finish();
			}
		});
	}

	public class PageWebViewClient extends WebViewClient {

		/**
		 * Private, so only the enclosing activity creates it.
		 */
		private PageWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			EltetecUtils.dismissDialog(loadingDialog);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			EltetecUtils.showDialog(loadingDialog);
		}
	}
}

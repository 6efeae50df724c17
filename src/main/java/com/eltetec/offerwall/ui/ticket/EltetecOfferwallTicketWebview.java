/*
 * Displays one web page, such as a terms document, in a WebView under a title bar colored from
 * OfferwallParams. The title, URL and params come from the saved state on recreation or from
 * intent extras. All three must be present, or the screen shows a toast and closes. A
 * WebViewClient shows a loading indicator while each page loads. It also intercepts navigation, so
 * that one fixed custom-scheme address sets RESULT_OK and closes the screen.
 */
package com.eltetec.offerwall.ui.ticket;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.ui.StandardActivity;
import com.eltetec.offerwall.utils.loader.HttpRequest;

public class EltetecOfferwallTicketWebview extends StandardActivity {

    public static final String TAG = EltetecOfferwallTicketWebview.class.getSimpleName();

    public OfferwallParams userInfo;

    /**
     * Requires title, url and userInfo to be set first. The URL passes through
     * HttpRequest.resolveUrl before loading, and JavaScript is enabled for the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        setContentView(getResources().getIdentifier("activity_eltetec_ticket_webview", "layout", getPackageName()));

        //Toolbar 설정
        setTitleBar(userInfo.getDisplayInfo().getMainColor(), title);

        WebView webView = findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(HttpRequest.resolveUrl(url));
    }

    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = null;
        url = null;

        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            userInfo = (OfferwallParams) savedInstanceState.getSerializable("userInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                title = intent.getStringExtra("title");
                url = intent.getStringExtra("url");
                userInfo = (OfferwallParams) intent.getSerializableExtra("userInfo");
            }
        }

        // TextUtils.isEmpty treats null and empty strings alike, so a missing title or URL extra
        // takes the same path as missing params.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && userInfo != null) {
            setupWebView();
        } else {
            showToast(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null title or URL is written as it is, and on recreation it fails the check in
        // onCreate.
        outState.putString("title", title);
        outState.putString("url", url);

        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
    }

    /**
     * Returning true tells the WebView not to load the address, while any other URL returns false
     * and loads normally inside the WebView. Only an exact match of the whole string closes the
     * screen.
     */
    private boolean handlePrivacyUrl(String url) {
        boolean urlHandled = false;

        if (!TextUtils.isEmpty(url) && url.equals("privacyokay://")) {
            setResult(RESULT_OK);
            finish();
            urlHandled = true;
        }

        return urlHandled;
    }

    public class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading(N>) : " + url);
            return handlePrivacyUrl(url);
        }

        /**
         * Newer platforms call this overload instead of the string one. Both pass the URL to
         * handlePrivacyUrl, so they behave the same.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.debug(TAG, "shouldOverrideUrlLoading(N) : " + request.getUrl().toString());
            return handlePrivacyUrl(request.getUrl().toString());
        }
    }
}

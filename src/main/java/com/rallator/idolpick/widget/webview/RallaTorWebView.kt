/*
 * A WebView that sets itself up the same way from every constructor: transparent background,
 * hidden scroll bars, JavaScript and DOM storage on, cache and history cleared, cookies accepted
 * including third-party, and an app marker plus version name appended to the user agent. It makes
 * its own chrome and page clients, and setOnRallaTorWebViewActionListener later points both
 * clients' callbacks at one listener.
 */
package com.rallator.idolpick.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import unnamed.DebugLog
import unnamed.DeviceInfo
import unnamed.RallaTorWebChromeClient
import unnamed.PickWebViewClient
import unnamed.WebViewContract

class RallaTorWebView : WebView {
	/**
	 * Both clients are assigned in configure during construction; the nullable type is why the
	 * listener setter uses safe calls.
	 */
	var chromeClient: RallaTorWebChromeClient? = null
	var pageClient: PickWebViewClient? = null

	constructor(context: Context): super(context) {
		configure()
	}

	constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
		configure()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
		configure()
	}

	/**
	 * Each call makes new clients, clears cache and history again, and appends the user-agent
	 * suffixes once more.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	fun configure() {
		run {
			setBackgroundColor(Color.TRANSPARENT)
			chromeClient = RallaTorWebChromeClient(context)
			pageClient = PickWebViewClient(context)
			run {
				setVerticalScrollBarEnabled(false)
				setHorizontalScrollBarEnabled(false)
				this.settings.setDomStorageEnabled(true)
				this.settings.setJavaScriptEnabled(true)
				DebugLog.check()

				this.settings.setJavaScriptCanOpenWindowsAutomatically(true)

				this.settings.setBuiltInZoomControls(false)
				this.settings.setSupportMultipleWindows(false)
				this.settings.setBlockNetworkImage(false)
				this.settings.setLoadsImagesAutomatically(true)
				this.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
				this.settings.setAllowFileAccess(true)
				this.settings.setLoadWithOverviewMode(true)
				this.settings.setUseWideViewPort(true)

				setOverScrollMode(View.OVER_SCROLL_NEVER)

				clearCache(true)
				clearHistory()

				this.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
				val instance = CookieManager.getInstance()
				instance.setAcceptCookie(true)
				// Third-party cookie acceptance is set per WebView, so this view is passed.
				instance.setAcceptThirdPartyCookies(this, true)

				setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

				setScrollbarFadingEnabled(false)
				setPadding(0, 0, 0, 0)
			}
			// With a base agent A and version name 1.2, the result is "A IdolpickFlagShipAndroid
			// appVer1.2", with no space before the version.
			settings.userAgentString = settings.userAgentString + " IdolpickFlagShipAndroid"
			settings.userAgentString = settings.userAgentString + " appVer" + DeviceInfo.getVersionName(context)
			setWebChromeClient(chromeClient)
			setWebViewClient(pageClient as PickWebViewClient)
		}
	}

	/**
	 * Replaces any earlier listener on both clients with this one.
	 */
	fun setOnRallaTorWebViewActionListener(actionListener: WebViewContract) {
		this.chromeClient?.callback = actionListener
		this.pageClient?.callback = actionListener
	}
}

/*
 * Collects the Int codes that screens, presenters and the web components pass to one another:
 * WebViewFragment start types from 101, request codes 3001 and 3002, and web event codes. Some
 * event codes are literals and some are aliases of AppKeys.AppKeyValues, so two names carry one
 * value. Receivers tell events apart by the Int alone, so each code must stay distinct from every
 * other code the same receiver can get. The object holds no state, and instance and VALUES both
 * return the object itself.
 */
package unnamed

/**
 * Screen and event codes. The no-argument calls are left-overs of constant reads: each stands
 * right before the literal it names, so they do nothing. The Int codes are those that
 * WebViewPresenter, WebViewFragment and MainActivity exchange.
 */
object AnalyticsTab {
    @JvmStatic
    val instance: AnalyticsTab
        get() = this

    @JvmStatic
    val VALUES: AnalyticsTab
        get() = this

    // Start types of a WebViewFragment: 101 is the home tab.
    const val ACTION_VIEW_PAGE_MAIN = 101
    const val ACTION_VIEW_PAGE_CHARACTERSELECTED = 102
    const val ACTION_VIEW_PAGE_CHARLIST = 103
    const val ACTION_VIEW_PAGE_CHALLENGE = 104
    const val ACTION_CLICK_WEBVIEW_GETCHARACTERCOUNT = 105

    const val REQUEST_FILECHOOSER = 3001
    const val REQUEST_WEBVIEW_PERMISSIONS = 3002

    // Events WebViewFragment receives; the values follow the codes WebViewPresenter hands on.
    const val WEBVIEW_CREATETRANSPORT = AppKeys.AppKeyValues.OPEN_WINDOW
    const val WEBVIEW_DESTROY = AppKeys.AppKeyValues.CLOSE_WINDOW
    const val WEBVIEW_ERROR = 159
    const val ACTION_OPENWALL_LIST = AppKeys.AppKeyValues.VIEW_COMMAND
    const val ACTION_VIDEOREWORD_AD = AppKeys.AppKeyValues.VIEW_SUB_COMMAND
    const val ACTION_FINISH_FRAGMENT = AppKeys.AppKeyValues.DISJOIN
    const val ACTION_FILE_CHOOSER = AppKeys.AppKeyValues.RESULT_TO_VIEW
    /**
     * RallaTorWebChromeClient sends this code with the page's load progress as decimal text, such
     * as "75", and with no object.
     */
    const val ACTION_PROGRESS = 180
    const val ACTION_DOWNLOAD_IMG = 181
    // The page's openInternal (163): its URL loads in this WebView.
    const val WEBVIEW_ONPAGE_FINISHED = 163
    const val ACTION_SAVE_WEB_TOKEN = 183
    const val WEBVIEWERROR_REFRESH = 184
    const val ACTION_SAVE_GAMETOKEN = 185
    const val ON_WEBVIEW_MAINMESSAGE_DEVICEPERMISSION_AGREE = 186
    const val ON_WEBVIEW_MAINMESSAGE_DEVICEPERMISSION_DISAGREE = 187

    fun tabHome() {}
    fun tabVote() {}
    fun tabFavorite() {}
    fun tabCharge() {}
    fun tabAll() {}
    fun trackStoreScreen() {}

    fun trackIntroView() {}
    fun trackResult() {}
    fun trackPermissionDialog() {}
    fun trackUpdateShown() {}
    fun trackUpdateDialog() {}
    fun trackNoticeShown() {}
    fun trackFinish() {}
    fun trackWebError() {}
    fun trackUrlAccess() {}

    fun trackPageFinished() {}
    fun trackPageStarted() {}
    fun trackHttpError() {}
    fun trackSslError() {}
    fun trackUrlLoading() {}
    fun trackClick() {}
    fun trackSettingOpen() {}

    fun goToMainCode() {}
    fun goToVoteCode() {}
    fun goToFavorieCode() {}
    fun goToChargeCode() {}
    fun goToSettingCode() {}
    fun logoutCode() {}
    fun showChargeOfferCode() {}
    fun showChargeVideoCode() {}
    fun openInternalCode() {}
    fun openExternalCode() {}
    fun disjoinCode() {}
    fun deleteCookieCode() {}
    fun loginSuccessCode() {}
    fun sendStarpickCode() {}
    fun sendCertificationCode() {}
    fun showLoadingCode() {}
    fun showToastCode() {}
}

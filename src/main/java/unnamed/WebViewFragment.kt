/*
 * Hosts one web view that loads a start page taken from the fragment arguments, and acts on the
 * events its two presenters pass back through onResultEvent. onActivityCreated builds the
 * presenters, reads the start URL, type and param, wires the listener, JavaScript bridge and
 * download listener, and then calls setupCookiesAndLoad. Image download and the page's file
 * chooser share one permission request code. fileChooserCallback, cameraUri and
 * pendingPermissionAction carry their state across the permission dialog, the chooser activity and
 * the results that come back from them. Pop-up windows are child web views stacked inside the main
 * one, and back press and WEBVIEW_DESTROY remove them.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.rallator.idolpick.R
import com.rallator.idolpick.view.activity.MainActivity
import com.rallator.idolpick.widget.PickButton
import com.rallator.idolpick.widget.webview.RallaTorWebView
import com.igaworks.adpopcorn.IgawAdpopcorn
import com.igaworks.adpopcorn.IgawAdpopcornExtension
import com.igaworks.ssp.IgawSSP
import com.eltetec.offerwall.EltetecOfferwall
import com.tnkfactory.ad.TnkSession
import java.net.URLEncoder
import org.json.JSONObject
import kotlinx.android.synthetic.main.fragment_webview.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements IResultEventHandler so the presenters can deliver page and SDK events here;
 * webview_view_web is a synthetic view reference that is only usable while the fragment has a
 * view.
 */
class WebViewFragment : BaseFragment(), IResultEventHandler {
    lateinit var webViewPresenter: WebViewPresenter
    lateinit var idolPickPresenter: IdolPickPresenter

    /**
     * The page's pending file-input callback, at most one at a time: a new chooser or download
     * request answers the old one with null before replacing it, and it is cleared once answered.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Output location given to the camera; onActivityResult uses it when the result intent carries
     * no data, as with a camera capture.
     */
    private var cameraUri: Uri? = null
    /**
     * URL of the image waiting for the storage permission; onRequestPermissionsResult uses it only
     * when no file-chooser callback is waiting.
     */
    private var pendingPermissionAction: String? = null

    /**
     * startUrl, startType and startParam are filled from the arguments in onActivityCreated; for
     * the main page, setupCookiesAndLoad replaces startParam with the stored install referrer.
     */
    var startUrl: String? = null
    var startType = 0
    private var startParam: String? = null

    /**
     * Kept so that a repeated offerwall request dismisses the previous dialog before a new one is
     * shown.
     */
    private var offerwallDialog: OfferwallDialog? = null

    /**
     * Looked up by id on the fragment's view, so it is null whenever the fragment has no view.
     */
    val rallaTorWebView: RallaTorWebView?
        get() = view?.findViewById(R.id.webview_view_web)

    /**
     * Returns true when the back press was used here. An open pop-up takes precedence over
     * history: the last child added is removed and, if it is a WebView, destroyed. For example,
     * with two pop-ups open, the first press closes the second, the next press closes the first,
     * and only then does the page go back in history.
     */
    override fun handleBackPress(): Boolean {
        var bGoBack = false

        if (!bGoBack) {
            bGoBack = webview_view_web.canGoBack()
        }

        val iChildCount = webview_view_web.childCount

        if (0 < iChildCount) {
            val popup = webview_view_web.getChildAt(iChildCount - 1)
            webview_view_web.removeViewAt(iChildCount - 1)
            (popup as? WebView)?.destroy()
            bGoBack = true
        } else if (bGoBack) {
            webview_view_web.goBack()
        }

        return bGoBack
    }

    /**
     * Accepts both first-party and third-party cookies for the web view. When no user id is
     * stored, every cookie is wiped so the page starts logged out. startUrl must be set before
     * this runs, because the load dereferences it with !!.
     */
    fun setupCookiesAndLoad() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webview_view_web, true)

        if (TextUtils.isEmpty(idolPickPresenter.getUserId())) {
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
        }

        AppLog.d("WebViewFragment cookie exists=" + !TextUtils.isEmpty(cookieManager.getCookie(startUrl)))

        when (startType) {
            AnalyticsTab.ACTION_VIEW_PAGE_MAIN -> {
                // The install referrer is read and then reset to empty, so it is sent with only
                // one main-page load.
                val strReferrer = webViewPresenter.getPreference().getString(AppKeys.INSTALL_REFERRER)
                webViewPresenter.getPreference().putString(AppKeys.INSTALL_REFERRER, "")
                startParam = strReferrer
                idolPickPresenter.requestCharacterCount()
                AppLog.d("WebViewFragment ACTION_VIEW_PAGE_MAIN strLoadParam=$startParam")
            }
            AnalyticsTab.ACTION_VIEW_PAGE_CHARACTERSELECTED -> {
            }
            AnalyticsTab.ACTION_VIEW_PAGE_CHARLIST -> {
            }
            AnalyticsTab.ACTION_VIEW_PAGE_CHALLENGE -> {
                idolPickPresenter.requestChallenge()
            }
            AnalyticsTab.ACTION_CLICK_WEBVIEW_GETCHARACTERCOUNT -> {
                idolPickPresenter.requestCharacterCount()
            }
        }

        var strRequestUrl = startUrl

        // A non-empty param is sent as a POST body for the subdepth_view tag, using the platform
        // default charset for the bytes; for any other tag it is appended as a query. For example,
        // startUrl "/page" with param "a=1" loads "/page?a=1".
        if (!TextUtils.isEmpty(startParam)) {
            if (fragmentTag == AppKeys.subdepth_view) {
                webview_view_web.postUrl(strRequestUrl!!, startParam!!.toByteArray())
                return
            } else {
                strRequestUrl = "$startUrl?$startParam"
            }
        }

        webview_view_web.loadUrl(strRequestUrl!!)
    }

    /**
     * The user id is URL-encoded as UTF-8 before the SDK is initialised, and the SDK's own
     * activity is then started on top.
     */
    private fun openEltetecOfferwall() {
        val eltetecOfferwall = EltetecOfferwall.getInstance()
        eltetecOfferwall.init(
            requireContext(),
            "ELTETEC_APP_KEY",
            URLEncoder.encode(idolPickPresenter.getUserId(), "utf-8")
        )
        eltetecOfferwall.setShowPermissionPopup(true)
        eltetecOfferwall.startEltetecOfferwallActivity(requireContext())
    }

    private fun openImageChooser() {
        val cameraFile = idolPickPresenter.createImageFile()
        cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                idolPickPresenter.context,
                idolPickPresenter.context.packageName + ".fileprovider",
                cameraFile
            )
        } else {
            Uri.fromFile(cameraFile)
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)

        val contentSelectionIntent = Intent(Intent.ACTION_PICK)
        contentSelectionIntent.type = "vnd.android.cursor.dir/image"
        contentSelectionIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val intentArray = arrayOf<Intent>(takePictureIntent)
        val chooserIntent = Intent.createChooser(contentSelectionIntent, "")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

        startActivityForResult(chooserIntent, AnalyticsTab.REQUEST_FILECHOOSER)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    /**
     * The callback is dropped without being answered. Child pop-ups are removed before the main
     * web view is destroyed, and both presenters lose their view so that late callbacks do not
     * reach a fragment whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        fileChooserCallback = null

        webview_view_web.removeAllViews()
        webview_view_web.destroy()

        webViewPresenter.view = null

        idolPickPresenter.release()
        idolPickPresenter.view = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Shares its request code with both image download and the file chooser. Each permission's
        // current state is checked rather than grantResults, stopping at the first one not
        // granted. A waiting file-chooser callback takes priority over a pending download URL. If
        // any permission is denied, nothing is resumed and a waiting file chooser is answered with
        // null.
        if (requestCode == AnalyticsTab.REQUEST_WEBVIEW_PERMISSIONS) {
            var bGranted = true
            for (permission in permissions) {
                bGranted = ContextCompat.checkSelfPermission(
                    activity!!,
                    permission
                ) == PackageManager.PERMISSION_GRANTED

                if (!bGranted) {
                    break
                }
            }

            if (bGranted) {
                if (fileChooserCallback != null) {
                    openImageChooser()
                } else if (!TextUtils.isEmpty(pendingPermissionAction)) {
                    idolPickPresenter.downloadImage(pendingPermissionAction!!)
                }
            } else {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            }
        }
    }

    /**
     * Camera captures come back without data, so cameraUri is put into the intent, and parseResult
     * turns it into a single-element array. A cancel answers null, and in every case the callback
     * is cleared so the page can open its chooser again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != AnalyticsTab.REQUEST_FILECHOOSER) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            val intentOfCallback = intent ?: Intent()

            if (intentOfCallback.data == null) {
                intentOfCallback.data = cameraUri
            }

            fileChooserCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    intentOfCallback
                )
            )
        } else {
            fileChooserCallback?.onReceiveValue(null)
        }

        fileChooserCallback = null
    }

    /**
     * Dispatches each event type to its action and returns true for every type, unhandled ones
     * included; the logout branch falls through to the final return.
     */
    override fun onResultEvent(iEventType: Int, resultData: Any): Boolean {
        if (iEventType == AnalyticsTab.ON_WEBVIEW_MAINMESSAGE_DEVICEPERMISSION_AGREE) {
            idolPickPresenter.sendDevicePermissionAgree(AppKeys.FLAG_Y)
            return true
        }

        if (iEventType == AnalyticsTab.ON_WEBVIEW_MAINMESSAGE_DEVICEPERMISSION_DISAGREE) {
            idolPickPresenter.sendDevicePermissionAgree(AppKeys.FLAG_N)
            return true
        }

        // A web-view error refresh is handled the same way as a request to save the web token.
        if (iEventType == AnalyticsTab.ACTION_SAVE_WEB_TOKEN || iEventType == AnalyticsTab.WEBVIEWERROR_REFRESH) {
            idolPickPresenter.saveWebToken()
            return true
        }

        if (iEventType == AnalyticsTab.ACTION_SAVE_GAMETOKEN) {
            // resultData is expected to be the token String; any other type throws
            // ClassCastException.
            idolPickPresenter.saveGameToken(resultData as String)
            return true
        }

        if (iEventType == AppKeys.VALUES.LOGIN) {
            // The member the page logged in is registered with the app's server ("Y": login).
            idolPickPresenter.startAppUserApi(AppKeys.FLAG_Y)
            return true
        }

        if (iEventType == AppKeys.VALUES.LOGOUT || iEventType == AppKeys.VALUES.LOGOUT_QUIET || iEventType == AppKeys.VALUES.DISJOIN) {
            // The login and the web session's cookies are cleared; a withdrawal then closes the app below.
            idolPickPresenter.clearLoginInfo()
            CookieManager.getInstance().removeAllCookies(null)
        }

        // Any waiting chooser is answered with null first, because onRequestPermissionsResult
        // would otherwise resume the chooser instead of the download. Without the storage
        // permission the request is made and the download resumes in onRequestPermissionsResult;
        // with it, the download starts at once.
        if (iEventType == AnalyticsTab.ACTION_DOWNLOAD_IMG) {
            if (fileChooserCallback != null) {
                fileChooserCallback!!.onReceiveValue(null)
                fileChooserCallback = null
            }
            pendingPermissionAction = null
            pendingPermissionAction = resultData as String

            var bGranted = false

            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                AppLog.log("checkPermission GRANTED")

                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    AnalyticsTab.REQUEST_WEBVIEW_PERMISSIONS
                )
            } else {
                bGranted = true
            }

            if (bGranted) {
                idolPickPresenter.downloadImage(pendingPermissionAction!!)
                return true
            }

            return true
        }
        // The child view gets the same action listener and bridge as the main view and is stacked
        // on top of it. It is then passed back through the WebViewTransport inside the window-open
        // Message, and sending that Message lets the parent WebView complete the new window.
        if (iEventType == AnalyticsTab.WEBVIEW_CREATETRANSPORT) {
            // child webview handed to a window-open request
            val webView = RallaTorWebView(context!!)
            webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webView.setOnRallaTorWebViewActionListener(webViewPresenter)
            webView.addJavascriptInterface(
                JsBridge(webViewPresenter),
                "idolpick_bridge"
            )

            webview_view_web.addView(webView)

            val msg: Message = resultData as Message
            val transport = msg.obj as WebView.WebViewTransport
            transport.setWebView(webView)
            msg.sendToTarget()
            return true
        }
        // resultData is the pop-up being closed; it is hidden, removed and destroyed only while
        // the main view has at least one child.
        if (iEventType == AnalyticsTab.WEBVIEW_DESTROY) {
            if (webview_view_web.childCount > 0) {
                (resultData as WebView).let {
                    it.visibility = View.GONE
                    webview_view_web.removeView(it)
                    it.destroy()
                }
            }
            return true
        }

        // ConnectFailFragment is shown only when the current fragment is not already the
        // connect-fail screen, so repeated errors do not stack copies of it; every path returns
        // true.
        if (iEventType == AnalyticsTab.WEBVIEW_ERROR) {
            if (isViewAlive() && activity != null) {
                if (AppKeys.weberror_connectfail != (activity!! as BaseActivity).currentFragment.fragmentTag) {
                    (activity!! as BaseActivity).showFragment(ConnectFailFragment())
                    return true
                }

                return true
            }

            return true
        }

        // Run on the main dispatcher: the current page is reloaded and then the reported URL is
        // loaded.
        if (iEventType == AnalyticsTab.WEBVIEW_ONPAGE_FINISHED) {
            val strUrl = resultData as String
            CoroutineScope(Dispatchers.Main).launch {
                webview_view_web.reload()
                webview_view_web.loadUrl(strUrl)
            }
            return true
        }

        if (iEventType == AnalyticsTab.ACTION_PROGRESS) {
            return true
        }

        // Any earlier callback is answered with null, and the pending download is cleared so that
        // the permission result resumes this chooser. The three permissions are checked in order,
        // stopping at the first one missing. If all are granted the chooser opens now; otherwise
        // all three are requested and onRequestPermissionsResult opens it.
        if (iEventType == AnalyticsTab.ACTION_FILE_CHOOSER) {
            if (fileChooserCallback != null) {
                fileChooserCallback!!.onReceiveValue(null)
                fileChooserCallback = null
            }

            pendingPermissionAction = null

            @Suppress("UNCHECKED_CAST")
            fileChooserCallback = resultData as ValueCallback<Array<Uri>>

            val perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )

            var iRet = PackageManager.PERMISSION_GRANTED
            var bGranted = true

            for (permission in perms) {
                iRet = ContextCompat.checkSelfPermission(
                    context!!,
                    permission
                )

                AppLog.log("checkPermission $permission, ret=$iRet")

                if (iRet != PackageManager.PERMISSION_GRANTED) {
                    bGranted = false
                    break
                }
            }

            if (bGranted) {
                openImageChooser()
            } else {
                ActivityCompat.requestPermissions(
                    activity!!,
                    perms,
                    AnalyticsTab.REQUEST_WEBVIEW_PERMISSIONS
                )
            }

            return true
        }

        // Finishes the whole hosting activity, not only this fragment.
        if (iEventType == AnalyticsTab.ACTION_FINISH_FRAGMENT) {
            activity?.finish()
            return true
        }

        // The URL-encoded user id is set on the ad SDK, and the video is shown on the main looper,
        // with resultData as its key. This happens only when the host is MainActivity. When the
        // video ends, the page's completeRewardVideo receives the key and state as JSON-quoted
        // string literals, so a key such as ab"c arrives as "ab\"c". Exceptions are printed and
        // swallowed.
        if (iEventType == AnalyticsTab.ACTION_VIDEOREWORD_AD) {
            val strUserId = URLEncoder.encode(idolPickPresenter.getUserId(), "utf-8")
            IgawSSP.setUserId(
                context,
                strUserId
            )

            //ads start video ad
            try {
                val activity = requireActivity()
                if (activity is MainActivity) {
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        activity.showRewardVideo(resultData as String) { videoKey: String, state: String ->
                            if (isViewAlive()) {
                                if (webview_view_web != null) {
                                    webview_view_web.evaluateJavascript(
                                        "completeRewardVideo(" + JSONObject.quote(videoKey) + "," + JSONObject.quote(state) + ");",
                                        null
                                    )
                                } else {
                                    ToastUtil.show(requireContext(), getString(R.string.str_error_videoreword_script))
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        // Each of the three buttons gets an OfferwallClickListener built from an index and the
        // shared selectOfferwall lambda. The lambda dismisses the dialog and picks an offerwall by
        // string resource id, setting the user id on that SDK before opening it.
        if (iEventType == AnalyticsTab.ACTION_OPENWALL_LIST) {
            val strUrl = resultData as String
            offerwallDialog?.dismiss()

            offerwallDialog = OfferwallDialog(requireContext())

            offerwallDialog?.let { dlg ->
                val selectOfferwall: (Int) -> Unit = { id ->
                    offerwallDialog?.dismiss()

                    when (id) {
                        R.string.str_offerwall_adpopcorn -> {
                            IgawAdpopcorn.setUserId(
                                requireContext(),
                                URLEncoder.encode(idolPickPresenter.getUserId(), "utf-8")
                            )
                            IgawAdpopcornExtension.openLegacyOfferWall(requireContext())
                            IgawAdpopcorn.setEventListener(
                                requireContext(),
                                AdpopcornEventListener()
                            )
                        }
                        R.string.str_offerwall_eltetec -> {
                            openEltetecOfferwall()
                        }
                        R.string.str_offerwall_tnk -> {
                            TnkSession.setUserName(requireContext(), idolPickPresenter.getUserId())
                            TnkSession.showAdList(requireActivity())
                        }
                    }
                }

                dlg.findViewById<PickButton>(R.id.dialog_offerwall_btn_adpopcorn)
                    .setOnClickListener(OfferwallClickListener(0, selectOfferwall))

                dlg.findViewById<PickButton>(R.id.dialog_offerwall_btn_eltetec)
                    .setOnClickListener(OfferwallClickListener(1, selectOfferwall))

                dlg.findViewById<PickButton>(R.id.dialog_offerwall_btn_tnk)
                    .setOnClickListener(OfferwallClickListener(2, selectOfferwall))
            }

            offerwallDialog?.show()
            return true
        }
        return true
    }

    /**
     * The order matters here: the presenters and the start arguments must exist before
     * setupCookiesAndLoad reads them. The bridge and listeners are attached before the first load
     * so that the first page already sees the bridge.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        webViewPresenter = WebViewPresenter(activity!! as BaseActivity)
        webViewPresenter.attachView(this)

        idolPickPresenter = IdolPickPresenter(activity!! as BaseActivity)
        idolPickPresenter.attachView(this)

        arguments?.let {
            startUrl = it.getString(AppKeys.WEBVIEW_DATA_START_WEBURL)
            startType = it.getInt(AppKeys.WEBVIEW_DATA_START_WEBTYPE)
            startParam = it.getString(AppKeys.WEBVIEW_DATA_START_WEBPARAM)
        }

        webview_view_web.setOnRallaTorWebViewActionListener(webViewPresenter)
        webview_view_web.addJavascriptInterface(JsBridge(webViewPresenter), "idolpick_bridge")
        // An image the page offers for download is saved to the pictures.
        webview_view_web.setDownloadListener { url, _, _, mimetype, _ ->
            if (mimetype?.startsWith("image") == true) webViewPresenter.onRallaTorWebAction(AnalyticsTab.ACTION_DOWNLOAD_IMG, url, null)
        }

        setupCookiesAndLoad()

        // On the main home tab, the device-permission agreement is sent again whenever it was
        // agreed and a user id is stored.
        if (!TextUtils.isEmpty(fragmentTag)) {
            if (fragmentTag == AppKeys.main_home) {
                if (idolPickPresenter.isPermissionAgreed() && !TextUtils.isEmpty(idolPickPresenter.getUserId())) {
                    idolPickPresenter.sendDevicePermissionAgree(AppKeys.FLAG_Y)
                }
            }
        }
    }
}

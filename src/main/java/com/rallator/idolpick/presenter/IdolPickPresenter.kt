/*
 * Ties one BaseActivity to Google Play Billing, to the server calls for app settings and the app
 * user, and to the preference flags and native-library URLs that the web layer reads.
 * startBillingClient builds a client with this presenter as purchase listener. onPurchasesUpdated
 * sends a purchased item to setBilling, which appends it to a JSON list kept in preferences and
 * then acknowledges it; removeBilling drops an entry by purchase token. billingClient and
 * billingState are shared by these methods; destroyBillingClient, called again by release, ends
 * the connection. The server calls encrypt their fields with SecurityAes, run on the IO scheduler
 * and deliver results on the main thread.
 */
package com.rallator.idolpick.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.R
import com.rallator.idolpick.network.NetworkApi
import com.rallator.idolpick.utils.JniLibUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.android.get
import unnamed.AppLog
import unnamed.BaseActivity
import unnamed.BasePresenter
import unnamed.DialogUtil
import unnamed.NetworkModule
import unnamed.PreferenceUtil
import unnamed.SecurityAes
import unnamed.WebActionView

/**
 * Construction fails unless context is a BaseActivity, because init assigns activity, networkApi
 * and gson only in that case and throws otherwise.
 */
class IdolPickPresenter(val context: Context,
                        private val networkRepository: NetworkModule,
                        private val preferenceUtil: PreferenceUtil,
                        private val jniLibUtil: JniLibUtil):
    BasePresenter<WebActionView>(), PurchasesUpdatedListener {
    /**
     * Koin resolves the three dependencies from the activity by the parameter types of the primary
     * constructor.
     */
    constructor(activity: BaseActivity) : this(activity, activity.get(), activity.get(), activity.get())

    /**
     * BILLING_STOP holds before any setup finishes and after a disconnect; OK or FAIL reflects the
     * last setup result.
     */
    enum class BillingState {
        BILLING_STOP,
        BILLING_OK,
        BILLING_FAIL
    }

    val activity: BaseActivity
    private val networkApi: NetworkApi

    private val gson: Gson

    /**
     * Null until startBillingClient and again after destroyBillingClient; setBilling refuses to
     * work without it.
     */
    var billingClient: BillingClient? = null
    var billingState = BillingState.BILLING_STOP

    /**
     * Chooses a path by response code: OK handles the purchase, USER_CANCELED does nothing,
     * ITEM_ALREADY_OWNED re-queries owned items, and any other code is shown and logged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The Google Play Store billing API successfully processed the purchase.
            if (purchases != null) {
                // Only the first purchase of the update is handled
                val iterator = purchases.iterator()
                if (iterator.hasNext()) {
                    val purchase = iterator.next()
                    // A purchase that is not PURCHASED (for example pending) is neither stored nor
                    // acknowledged; the user is alerted and PREV_BILLING_START is broadcast
                    // instead.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        setBilling(purchase)
                    } else {
                        DialogUtil.showAlert(activity, activity.getString(R.string.str_error_billing_pending), null)
                        sendPrevBillingStart()
                    }
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Owned in-app purchases are fetched again and passed to ItemAlreadyOwnedListener;
            // when no client exists, nothing happens.
            billingClient?.let {bc ->
                bc.queryPurchasesAsync(QueryPurchasesParams.newBuilder().apply {
                    setProductType("inapp")
                }.build(), ItemAlreadyOwnedListener(this@IdolPickPresenter))
            }
        } else {
            // The alert's format string receives the numeric response code, and the analytics
            // event records it as "code N" with a ten-digit month-day-hour-minute-second stamp in
            // Seoul time, no year.
            DialogUtil.showAlert(activity, String.format(activity.getString(R.string.str_error_billing_purchases_fail), billingResult.responseCode), null)

            try {
                val bundle = Bundle().apply {
                    putString("error", "code ${billingResult.responseCode}")
                    putString("timestamp", SimpleDateFormat("MMddHHmmss", Locale.KOREA)
                        .format(Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).timeInMillis))
                }
                (activity.application as IdolPickApplication).analytics.logEvent("purchase_google_error", bundle)
            } catch (e: Exception) {
                // Any failure while building or sending the event, such as the application cast,
                // is only printed, so the alert above is still shown.
                e.printStackTrace()
            }
        }
    }

    init {
        if (context is BaseActivity) {
            activity = context
            networkApi = networkRepository.api
            gson = Gson()
        } else {
            throw Exception()
        }
    }

    /**
     * The connection is ended only when the client is ready, but the reference is always cleared,
     * so a second call finds null and does nothing.
     */
    fun destroyBillingClient() {
        billingClient?.run {
            if (isReady) {
                endConnection()
            }
        }
        billingClient = null
    }

    /**
     * 구매 성공 처리 메서드
     *
     * @param purchase
     */
    fun setBilling(purchase: Purchase) {
        // Without a client the purchase is neither stored nor acknowledged; the dialog offers a
        // retry.
        if (billingClient == null) {
            // 구글 에러
            showConnectFailDialog()
            return
        }

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The purchase is written to the stored list before acknowledgement is requested. No
        // duplicate check is made, so handling the same purchase twice appends it twice.
        val strPurchageList = preferenceUtil.getString("billing_api_purchase_list")
        val purchageList: ArrayList<Purchase>
        if (TextUtils.isEmpty(strPurchageList)) {
            purchageList = ArrayList()
            purchageList.add(purchase)
            preferenceUtil.setString("billing_api_purchase_list", gson.toJson(purchageList))
        } else {
            val listType = object : TypeToken<ArrayList<Purchase>>() {
            }.getType()
            purchageList = gson.fromJson(strPurchageList, listType)
            purchageList.add(purchase)

            preferenceUtil.setString("billing_api_purchase_list", gson.toJson(purchageList))
        }

        // The acknowledgement result goes to PurchaseAcknowledgeListener together with the
        // purchase and this presenter.
        billingClient?.let {bc ->
            bc.acknowledgePurchase(acknowledgePurchaseParams, PurchaseAcknowledgeListener(purchase, this))
        }
    }

    /**
     * Keeps the first 20 characters: a 25-character string yields 20, while an empty string or one
     * of 20 or fewer comes back as it is.
     */
    fun truncate(strSrc: String): String {
        return if (!TextUtils.isEmpty(strSrc) && strSrc.length > 20) {
            strSrc.substring(0, 20)
        } else {
            strSrc
        }
    }

    fun getAutoLanguage() = preferenceUtil.getString("isAutoLanguage")

    fun getMemberId() = preferenceUtil.getString("memberid")

    /**
     * From API 24 a content URI is built with the authority packageName + ".fileprovider"; older
     * versions get a plain file URI.
     */
    fun getImageUri(imageFile: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", imageFile)
        } else {
            Uri.fromFile(imageFile)
        }
    }

    /**
     * The three flags count only while memberid is non-empty, so after clearLoginInfo all three
     * return false whatever is stored.
     */
    fun isAutoLogin(): Boolean {
        return !TextUtils.isEmpty(getMemberId()) && preferenceUtil.getBoolean("isAutoLogin")
    }

    fun isPushEvent(): Boolean {
        return !TextUtils.isEmpty(getMemberId()) && preferenceUtil.getBoolean("isPushEvent")
    }

    fun isPush(): Boolean {
        return !TextUtils.isEmpty(getMemberId()) && preferenceUtil.getBoolean("isPush")
    }

    /**
     * isPushEvent is not reset here; it reads false only because memberid becomes empty.
     */
    fun clearLoginInfo() {
        // SharedPreference 로그인 정보 클리어
        preferenceUtil.setString("memberid", "")
        preferenceUtil.setBoolean("isPush", false)
        preferenceUtil.setBoolean("isAutoLogin", false)
    }

    /**
     * Removes the first stored entry whose purchaseToken matches. If none matches, the list is
     * written back unchanged, and an empty preference is written as an empty JSON list.
     */
    fun removeBilling(purchase: Purchase) {
        val strPurchageList = preferenceUtil.getString("billing_api_purchase_list")
        val purchageList: ArrayList<Purchase>
        if (TextUtils.isEmpty(strPurchageList)) {
            purchageList = ArrayList()
        } else {
            val listType = object : TypeToken<ArrayList<Purchase>>() {
            }.getType()
            purchageList = gson.fromJson(strPurchageList, listType)

            val listSize = purchageList.size
            if (listSize > 0) {
                var i = 0
                do {
                    val item = purchageList[i]
                    if (item.purchaseToken == purchase.purchaseToken) {
                        purchageList.removeAt(i)
                        break
                    }
                } while (++i < listSize)
            }
        }

        preferenceUtil.setString("billing_api_purchase_list", gson.toJson(purchageList))
    }

    /**
     * Only a File object is returned; nothing is created on disk. The name has one-second
     * resolution, so two calls within the same second give the same path, and mkdir creates only
     * the last directory level.
     */
    fun createImageFile(): File {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        if (!storageDir.exists()) {
            storageDir.mkdir()
        }

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(Date())
        return File(storageDir, String.format("idolpick-%s.png", timeStamp))
    }

    /**
     * Skipped while the activity is finishing; BillingConnectionRetry receives this presenter for
     * the retry action.
     */
    fun showConnectFailDialog() {
        if (!activity.isFinishing) {
            DialogUtil.showAlert(
                activity, activity.getString(R.string.str_error_billing_connent_fail), BillingConnectionRetry(
                this))
        }
    }

    /**
     * Returns early while the activity is finishing. The three flags are encrypted, memberid is
     * sent as stored, and doFinally dismisses the progress dialog after success, error or
     * disposal. The Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    fun postAppSetting(isAutoLogin: String, isPush: String, isPushEvent: String) {
        if (activity.isFinishing) return

        val memberId = getMemberId()
        val network = networkApi.postAppSetting(
            "",
            memberId,
            SecurityAes.encrypt(isAutoLogin),
            SecurityAes.encrypt(isPushEvent),
            SecurityAes.encrypt(isPush)
        )

        network
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(AppSettingSubscriber(this)).doFinally(DialogUtil::dismissProgress)
            .subscribe(
                AppSettingResultConsumer(this),
                AppSettingErrorConsumer.INSTANCE,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }

    /**
     * Reads the stored FCM token, encrypts it with the ANDROID_ID and login value, and sends them
     * with the app version; the result consumer also receives the raw token.
     */
    @SuppressLint("CheckResult")
    fun startAppUserApi(login: String) {
        val token = preferenceUtil.getString("fcm_token")

        // 토큰이 없는 경우에는 FCM 서버에서 토큰을 새로 발급받아온다
        if (TextUtils.isEmpty(token)) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FirebaseMessaging.getInstance().token
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val memberId = getMemberId()

        val fcmTokenEncrypt = SecurityAes.encrypt(token)
        val deviceIdEncrypt = SecurityAes.encrypt(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))

        // With no member id, or while the activity is finishing, only an analytics event carrying
        // the member id is logged and no request is sent.
        if (activity.isFinishing || TextUtils.isEmpty(memberId)) {
            val bundle = Bundle().apply {
                putString("memberId", memberId)
            }
            (activity.application as IdolPickApplication).analytics.logEvent("appuser_err_memberId", bundle)

            return
        }

        // App version; falls back to "1.0.0" when it cannot be read
        val appVersion = try {
            val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
            val versionName: String = info.versionName
            versionName
        } catch (e: Exception) {
            e.printStackTrace()
            "1.0.0"
        }

        // The platform field is always the encrypted "And"; memberId is the only field sent
        // unencrypted.
        val network = networkApi.postAppUser(
            "",
            SecurityAes.encrypt(login),
            deviceIdEncrypt,
            SecurityAes.encrypt("And"),
            SecurityAes.encrypt(appVersion),
            fcmTokenEncrypt,
            memberId)

        network
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(AppUserSubscriber(this)).doFinally(DialogUtil::dismissProgress)
            .subscribe(
                AppUserResultConsumer(this, login, memberId, deviceIdEncrypt, token, fcmTokenEncrypt),
                AppUserErrorConsumer.INSTANCE,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }

    /**
     * The old client is torn down first, so only one client is connected with this presenter as
     * listener. billingState is not reset here; it changes only when a setup or disconnect
     * callback arrives.
     */
    fun startBillingClient() {
        destroyBillingClient()

        val client = BillingClient.newBuilder(activity).run {
            setListener(this@IdolPickPresenter)
            enablePendingPurchases()
            build()
        }
        billingClient = client

        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingState = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                     BillingState.BILLING_OK
                } else {
                    BillingState.BILLING_FAIL
                }
            }

            override fun onBillingServiceDisconnected() {
                billingState = BillingState.BILLING_STOP
            }
        })
    }

    /**
     * Billing is closed before the base presenter releases its own state.
     */
    override fun release() {
        destroyBillingClient()
        super.release()
    }

    fun getPreferenceUtil() = preferenceUtil

    /**
     * getUserId and userToken both return the stored memberid.
     */
    fun getUserId() = getMemberId()

    fun userToken() = getMemberId()

    fun updateNotiSettings(isAutoLogin: String, isPush: String, isPushEvent: String) =
        postAppSetting(isAutoLogin, isPush, isPushEvent)

    /** The URLs of the tabs and the store, from the native library. */
    fun urls() = Urls(jniLibUtil)

    /**
     * Thin wrapper over the native-library getters; siteUrl appends "/" to the API URL.
     */
    class Urls(private val jniLibUtil: JniLibUtil) {
        fun homeUrl() = jniLibUtil.getHomeWebUrl()
        fun siteUrl() = jniLibUtil.getApiUrl() + "/"
        fun favoriteUrl() = jniLibUtil.getFavoriteWebUrl()
        fun chargeUrl() = jniLibUtil.getChargeWebUrl()
        fun storeUrl() = jniLibUtil.getStoreHostUrl()
        fun defaultStoreUrl() = jniLibUtil.getStoreWebUrl()
    }

    /**
     * Returns the same value as Urls.storeUrl.
     */
    fun storeBaseUrl() = jniLibUtil.getStoreHostUrl()

    fun homeTabUrl() = jniLibUtil.getHomeWebUrl()

    fun voteTabUrl() = jniLibUtil.getVoteWebUrl()

    fun chargeTabUrl() = jniLibUtil.getChargeWebUrl()

    fun allTabUrl() = jniLibUtil.getAllMenuWebUrl()

    /** Saves the image at the URL as a new file in Pictures (see createImageFile). */
    fun downloadImage(url: String) {
        // Runs a blocking OkHttp call on the IO dispatcher. Any failure, including a missing body
        // or a write error, is only printed, which can leave an empty or partial file behind.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val file = createImageFile()
                networkRepository.client.newCall(okhttp3.Request.Builder().url(url).build()).execute().body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                AppLog.debug("downloadImage saved=" + file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both broadcasts are skipped once the activity is finishing.
     */
    fun sendPrevBillingStart() {
        if (!activity.isFinishing) {
            activity.sendBroadcast(Intent("com.rallator.idolpick.PREV_BILLING_START"))
        }
    }

    fun sendPrevBillingStop() {
        if (!activity.isFinishing) {
            activity.sendBroadcast(Intent("com.rallator.idolpick.PREV_BILLING_STOP"))
        }
    }

    // Members the web fragment calls. No server endpoint exists for them: the requests are logged, the
    // flags and tokens are kept in the app's preferences.
    fun requestCharacterCount() = AppLog.log("requestCharacterCount memberid=${getMemberId()}")

    fun requestChallenge() = AppLog.log("requestChallenge memberid=${getMemberId()}")

    /**
     * The flag is stored as given; isPermissionAgreed is true only for exactly "Y".
     */
    fun sendDevicePermissionAgree(flag: String) = preferenceUtil.put("device_permission_agree", flag)

    fun isPermissionAgreed() = preferenceUtil.getString("device_permission_agree") == "Y"

    /** The web session: the cookies of the home page. */
    fun saveWebToken() = preferenceUtil.put("web_token",
        android.webkit.CookieManager.getInstance().getCookie(jniLibUtil.getHomeWebUrl()) ?: "")

    /**
     * The token is stored as received, with no check.
     */
    fun saveGameToken(token: String) = preferenceUtil.put("game_token", token)
}

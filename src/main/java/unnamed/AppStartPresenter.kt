/*
 * Runs the app start checks for an activity: it gets the FCM token, sends it to the backend,
 * checks the app version and checks for rooting, and reports outcomes to the attached view as
 * EventType results. An empty token or a failed token task falls through to checkAppVersion. A
 * usable token is encrypted and posted through an RxJava chain whose handlers receive this
 * presenter. Version requests run on the io scheduler and are delivered on the main thread, and
 * the success path checks isFinishing before touching the UI.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class AppStartPresenter(private val activity: BaseActivity) : BasePresenter<ResultEventHandler>() {

    /**
     * These are resolved lazily from the activity's Koin container on first access, so the
     * activity must be able to inject them by the time a method first runs.
     */
    private val networkModule: NetworkModule by activity.inject()
    private val preferenceUtil: PreferenceUtil by activity.inject()

    /**
     * The result arrives later in onComplete. Only the empty-token branch and the failed-task
     * branch call checkAppVersion here.
     */
    fun requestFcmToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object :
            OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                val params = Bundle()
                if (task.isSuccessful) {
                    val token: String? = task.result?.token
                    AppLog.debug("fcmTokenCheck token=$token")
                    // The token is trimmed before the emptiness test, so a blank token such as "
                    // " counts as empty, and isEmpty also treats null as empty.
                    if (TextUtils.isEmpty(token?.trim())) {
                        (activity.application as IdolPickApplication)
                            .analytics
                            .logEvent("fcmtoken_task_empty", params)
                        checkAppVersion()
                        return
                    }
                    // A finishing activity skips the post, but the token is still written to
                    // preferences below.
                    if (!activity.isFinishing()) {
                        val api = networkModule.api
                        api.postAppInfo(
                            "",
                            SecurityAes.encrypt("And"),
                            SecurityAes.encrypt(DeviceInfo.getVersionName(activity)),
                            SecurityAes.encrypt(token!!)
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(ApiRequestMapper(this@AppStartPresenter))
                            .filter(ApiResultFilter)
                            .subscribe(SuccessHandler(this@AppStartPresenter), ErrorHandler(this@AppStartPresenter))
                    }
                    preferenceUtil.putString("fcm_token", token)
                } else {
                    AppLog.debug("fcmTokenCheck failed " + task.toString() + ".exception")
                    // The exception may be null, and then a null message is stored in the bundle.
                    params.putString("err_message", task.exception?.message)
                    (activity.application as IdolPickApplication)
                        .analytics
                        .logEvent("fcmtoken_task_false", params)
                    checkAppVersion()
                    return
                }
            }
        })
    }

    fun getPreference() = preferenceUtil

    /**
     * The returned Disposable is dropped, so the request cannot be cancelled from here, which is
     * why the success consumer checks isFinishing.
     */
    @SuppressLint("CheckResult")
    fun checkAppVersion() {
        networkModule.api.getAppVer("https://files.example/carriage/app/files/app_version/app_version.0.html").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Any> { o ->
                    val it = o as VersionResponse; AppLog.info("postAppVer it=" + it.result.code)
                    if (!activity.isFinishing) {
                        // Comparing with true sends both a null and a false isSuccess to the else
                        // branch.
                        if (true == it.result.isSuccess) {
                            val oldSver = DeviceInfo.getVersionName(activity)
                            // A missing downloadUrl throws here, before any comparison, and the
                            // error consumer turns that into a PERMISSION event.
                            val newSver = it.result.downloadUrl ?: throw NullPointerException()
                            val updateState =
                                DeviceInfo.compareVersions(oldSver, newSver)
                            AppLog.info("postAppVer updateState=$updateState")
                            // 0: up to date, 1: optional update, 2: forced update
                            when (updateState) {
                                // Up to date: permission screen until it has been shown
                                // (show_permission), then main. States outside 0..2 notify nothing.
                                0 -> {
                                    if (!preferenceUtil.getBoolean("show_permission")) {
                                        // When no view is attached the event is dropped without
                                        // notice.
                                        view?.let {
                                            it.handleResult(EventType.PERMISSION, true)
                                        }
                                    } else {
                                        view?.let {
                                            it.handleResult(EventType.MAIN, true)
                                        }
                                    }
                                }
                                1 -> {
                                    view?.let { handler ->
                                        handler.handleResult(EventType.OPTION_UPDATE, it.result.downloadUrl ?: throw NullPointerException())
                                    }
                                }
                                2 -> {
                                    view?.let { handler ->
                                        handler.handleResult(EventType.FORCE_UPDATE, it.result.downloadUrl ?: throw NullPointerException())
                                    }
                                }
                            }
                        } else {
                            // Code 40 shows a dialog built from the result's title and message,
                            // and confirming it finishes the activity. Other failure codes are
                            // only logged.
                            if (40 == it.result.code) {
                                val message = StringBuilder()
                                // A null title or message becomes empty, so a title "A" with a
                                // null message gives "A\n\n".
                                message.append(if (it.result.title == null) "" else it.result.title)
                                message.append("\n\n")
                                message.append(if (it.result.message == null) "" else it.result.message)
                                DialogUtil.show(activity, "시스템 점검", message.toString(), false, "", activity.getString(R.string.str_common_confirm),
                                    null, View.OnClickListener { activity.finish() })
                            } else {
                                AppLog.debug("getApiAppVer fail=" + it.result.code)
                            }
                        }
                    }
                },
                Consumer<Throwable> { error ->
                    view?.let {
                        it.handleResult(EventType.PERMISSION, true)
                    }
                    AppLog.info("getApiAppVer error ${error.message}")
                    error.printStackTrace()
                },
                CompleteAction
            )

    }

    /**
     * Returns true and shows a dialog that finishes the activity only when DeviceInfo reports a
     * rooted device or an emulator. Network readiness appears only in the analytics payload.
     */
    fun checkRooting(): Boolean {
        val isRooting = DeviceInfo.isRootedOrEmulator()
        val networkState = DeviceInfo.isNetworkReady(activity)
        if (isRooting) {
            val params = Bundle()
            // This value always starts with "true or " because the branch runs only when isRooting
            // is true.
            params.putString("rooting_device", "$isRooting or $networkState")
            params.putString("checkGooglePlayService", "${Build.VERSION.SDK_INT} ${Build.FINGERPRINT}")
            (activity.application as IdolPickApplication).analytics.logEvent("rooting_event", params)
            DialogUtil.show(activity, activity.getString(R.string.str_check_phone_rooting),
                View.OnClickListener { activity.finish() })
            return true
        }
        return false
    }
}

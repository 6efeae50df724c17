/*
 * Runs the launch screen: it checks the network, screens the install path and, below Android 8.0,
 * the accelerometer, asks the presenter for a root check and an FCM token, and schedules a delayed
 * runnable. The presenter reports back through onResult, whose codes lead to launching, a
 * permission dialog, optional or forced update dialogs, or finishing. launchMainActivity proceeds
 * only on its second call, so two separate triggers are needed before MainActivity starts. On
 * launch it seeds default login preferences once and forwards push type and url extras and
 * deep-link data to MainActivity.
 */
package com.rallator.idolpick.view.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.net.Uri
import android.os.Handler
import android.view.View

import com.rallator.idolpick.R

import java.util.concurrent.TimeUnit

import unnamed.AnalyticsTab
import unnamed.AppKeys
import unnamed.AppLog
import unnamed.AppStartPresenter
import unnamed.BaseActivity
import unnamed.DeviceInfo
import unnamed.DialogUtil
import unnamed.EventType
import unnamed.LaunchMainRunnable
import unnamed.PermissionDialog
import unnamed.ResultEventHandler

class IntroActivity : BaseActivity(), ResultEventHandler {
    /**
     * Created in onCreate; getPresenter and every later method throw if they are used before that.
     */
    private lateinit var introPresenter: AppStartPresenter
    /**
     * Gate for launchMainActivity: its first call only flips this to true, so the real launch
     * happens on the second call.
     */
    private var launched = false
    fun getPresenter(): AppStartPresenter {
        return introPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)

        // The presenter is built and attached before any check, because checkRooting and
        // requestFcmToken below run through it.
        introPresenter = AppStartPresenter(this)
        introPresenter.attachView(this)
        // With no network only an error dialog is shown; its type 4 listener finishes the activity
        // on click, and nothing is scheduled.
        if (!DeviceInfo.hasNetworkConnection(this)) {
            val title = getString(R.string.str_not_network_connect)
            DialogUtil.showDialog(this, title, false,
                ButtonClickListener(4, this))
        } else {
            val fileRootDir = cacheDir
            // substring(0, 10) throws if the cache path is shorter than ten characters. For the
            // package-name test, in /data/user/0/com.rallator.idolpick/cache the package starts at
            // index 13, which is not past 30, so that test does not set the flag.
            val rootPath = fileRootDir.absolutePath.substring(0, 10)
            val idx = fileRootDir.absolutePath.indexOf(rootPath)
            val idxPackageName = fileRootDir.absolutePath.indexOf(packageName)
            AppLog.log(":::::: $idx, $idxPackageName")
            // True here marks the launch as suspect and leads to the app-copy dialog instead of
            // launching.
            var isValid = idx > 0 || idxPackageName > 30

            // 1. 앱복제 체크
            AnalyticsTab.instance.trackIntroView()
            if (!isValid) {
                // 2. 센서 체크
                try {
                    // The sensor test runs only when the path test did not set the flag and only
                    // below Android 8.0 (API 26); on newer versions the flag stays false here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        val sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        val sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        AppLog.log("check sensor :::::: $sensor")
                        if (sensor != null) {
                            // A vendor string containing either AOSP marker, or a missing
                            // accelerometer, marks the device as suspect.
                            if (sensor.vendor.contains("AOSP")
                                || sensor.vendor.contains("Android Open Source Project")
                            ) isValid = true
                        } else {
                            isValid = true
                        }
                    }
                } catch (pe: Exception) {
                    AppLog.log("check sensor :::::: Exception")
                    pe.printStackTrace()
                    // Any failure while querying sensors is treated as suspect rather than
                    // ignored.
                    isValid = true
                }
            }
            // A suspect launch ends at a dialog whose type 4 listener finishes the activity.
            if (isValid) {
                val title = getString(R.string.str_running_appcopy)
                DialogUtil.showDialog(this, title, false,
                    ButtonClickListener(4, this))
            } else {
                // 3. 루팅 탐지
                if (introPresenter.checkRooting()) return
                // Reached only when the presenter's root check returned false; a true result ends
                // onCreate before this, leaving permissionDialog uninitialized.
                permissionDialog = PermissionDialog(this)
                introPresenter.requestFcmToken()

                // 1.5.toLong() truncates to 1, so the runnable fires after 1000 ms.
                Handler().postDelayed(
                    LaunchMainRunnable(this),
                    TimeUnit.SECONDS.toMillis(1.5.toLong())
                )
            }
        }
    }

    /** Opens this app's store page to update, and leaves. */
    fun retryLaunch() {
        // If no app handles the market: scheme, startActivity throws and the https Play Store page
        // is opened instead; finish runs after either.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
        finish()
    }

    override fun finishActivity() {
        finish()
    }

    fun launchMainActivity() {
        // The first call only sets the flag and returns; every later call runs the launch.
        if (!launched) {
            launched = true
            return
        }

        // The root check is repeated here, so a device flagged at this point never reaches
        // MainActivity through this method.
        if (introPresenter.checkRooting()) return
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        val pref = introPresenter.getPreference()
        AppKeys.VALUES.logAutoLogin()
        // A missing isAutoLogin key means first run: memberid becomes empty and isPush and
        // isAutoLogin become false; later runs skip this because the key then exists.
        if (!pref.contains("isAutoLogin")) {
            AppLog.log("initAutoLogin PREF_KEY_AUTO_LOGIN true")
            val memberPref = introPresenter.getPreference()
            AppKeys.VALUES.logMemberId()
            memberPref.put("memberid", "")
            val pushPref = introPresenter.getPreference()
            AppKeys.VALUES.logPush()
            pushPref.put("isPush", false)
            val autoLoginPref = introPresenter.getPreference()
            AppKeys.VALUES.logAutoLogin()
            autoLoginPref.put("isAutoLogin", false)
        }

        // NEW_TASK with CLEAR_TASK clears this task, so Back from MainActivity does not return to
        // the intro.
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // 푸시/url 정보 추가
        intent?.let {
            // Only keys containing type or url are copied, read as strings: for example push_type
            // and link_url are copied and id is dropped, and a non-String value under a matching
            // key is copied as null.
            if (it.extras != null) {
                for (key in it.extras!!.keySet()) {
                    AppLog.debug("getMainIntent() intent key=" + key + ", value=" + it.extras!![key])
                    AppKeys.VALUES.logTypeKey()
                    if (key.contains("type")) {
                        mainIntent.putExtra(key, intent.getStringExtra(key));
                    } else {
                        AppKeys.VALUES.logUrlKey()
                        if (key.contains("url")) {
                            mainIntent.putExtra(key, intent.getStringExtra(key));
                        }
                    }
                }
            }
            // Deep-link data is passed to MainActivity unchanged.
            if (it.data != null) {
                mainIntent.setData(it.data);
            }
        }

        startActivity(mainIntent)
        finish()
    }

    /**
     * Always returns true. Codes are tested in the order MAIN, PERMISSION, OPTION_UPDATE,
     * FORCE_UPDATE, then the numeric codes, and each branch passed logs an event; a FORCE_UPDATE
     * result, for example, also logs the permission, update-shown and update-dialog events.
     */
    override fun onResult(resultCode: Int, resultData: Any): Boolean {
        AnalyticsTab.instance.trackResult()
        if (resultCode == EventType.MAIN) {
            launchMainActivity()
        } else {
            AnalyticsTab.instance.trackPermissionDialog()
            if (resultCode == EventType.PERMISSION) {
                // Needs permissionDialog from onCreate's launch path; cancelling the dialog stores
                // show_permission as true and then calls launchMainActivity.
                permissionDialog.setOnCancelListener {
                    val pref = prefs
                    AppKeys.VALUES.logPermission()
                    pref.put("show_permission", true)
                    launchMainActivity()
                }
                permissionDialog.show()
            } else {
                AnalyticsTab.instance.trackUpdateShown()
                if (resultCode == EventType.OPTION_UPDATE) {
                    // resultData must be a String version label here and for FORCE_UPDATE, or the
                    // cast throws.
                    val versionInfo = resultData
                    val title = versionInfo as String + getString(R.string.str_update_noti_application)
                    val msg = getString(R.string.str_update_message_application)
                    val update = getString(R.string.str_update_btn_cancel)
                    val cancel = getString(R.string.str_update_btn_confirm)
                    // Optional update: the first listener continues to launchMainActivity, the
                    // second opens the store page and finishes.
                    DialogUtil.showDialog(this, title, msg, false,
                        update, cancel, ButtonClickListener(0, this),
                        ButtonClickListener(1, this))
                } else {
                    AnalyticsTab.instance.trackUpdateDialog()
                    if (resultCode == EventType.FORCE_UPDATE) {
                        val versionInfo = resultData as String
                        val title =
                            versionInfo + getString(R.string.str_update_noti_application)
                        val msg = getString(R.string.str_update_message_application)
                        val update = getString(R.string.str_update_btn_cancel)
                        val cancel = getString(R.string.str_update_btn_confirm)
                        // Forced update: neither listener launches; the first finishes the
                        // activity and the second opens the store page.
                        DialogUtil.showDialog(this, title, msg, false,
                            update, cancel, ButtonClickListener(2, this),
                            ButtonClickListener(3, this))
                    } else {
                        AnalyticsTab.instance.trackNoticeShown()
                        // Codes 60 and 2888 reach finish(); 2999 shows a connection-failure dialog
                        // that finishes on click; any other code does nothing further.
                        if (resultCode != 60) {
                            AnalyticsTab.instance.trackFinish()
                            if (resultCode != 2888) {
                                AnalyticsTab.instance.trackWebError()
                                if (resultCode == 2999) {
                                    val title = getString(R.string.str_error_web_connect_failed0)
                                    DialogUtil.showDialog(
                                        this,
                                        title,
                                        false,
                                        ButtonClickListener(4, this)
                                    )
                                }
                                return true
                            }
                        }
                        finish()
                    }
                }
            }
        }
        return true
    }

    override fun shouldBlockBack(): Boolean {
        return false
    }

    /**
     * Listeners 0 to 4 map to the actions in onClick.
     */
    private class ButtonClickListener(
        private val type: Int,
        private val activity: IntroActivity
    ) : View.OnClickListener {
        /**
         * Type 0 continues the launch, 1 and 3 open the store page and finish, 2 and 4 finish
         * directly; any other type is ignored.
         */
        override fun onClick(v: View) {
            when (type) {
                0 -> activity.launchMainActivity()
                1 -> activity.retryLaunch()
                2 -> activity.finish()
                3 -> activity.retryLaunch()
                4 -> activity.finish()
            }
        }
    }

    /**
     * Assigned only in onCreate after the copy and root checks pass; used only by the PERMISSION
     * result.
     */
    private lateinit var permissionDialog: PermissionDialog
}

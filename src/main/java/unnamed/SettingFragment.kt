/*
 * Runs a settings screen: it inflates the layout, builds an IdolPickPresenter in onViewCreated and
 * routes clicks on the back, notification and auto-login controls through onClick. The
 * total-notification box mirrors a system-level read, while the event and favorite boxes are
 * enabled only when that box is checked and the presenter holds a non-empty user token. Each flag
 * click saves one boolean and then sends all three flags to updateNotiSettings as Y/N strings. The
 * presenter must exist before refreshNotificationChecks or onClick run.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import com.rallator.idolpick.R
import com.rallator.idolpick.widget.PickButton
import com.rallator.idolpick.widget.PickTextView

class SettingFragment : BaseFragment(), WebActionView, View.OnClickListener {
    /**
     * Set only in onViewCreated; any use before then throws UninitializedPropertyAccessException,
     * so refreshNotificationChecks and onClick depend on the view having been created.
     */
    lateinit var idolPickPresenter: IdolPickPresenter

    /**
     * Rebuilds the three notification boxes from the current state; requireView throws if the
     * fragment has no view at the time of the call.
     */
    override fun refreshNotificationChecks() {
        super.refreshNotificationChecks()
        (requireView().findViewById<View>(R.id.setting_btn_chk_totalnoti) as CheckBox).isChecked =
            NotificationsEnabledReader(idolPickPresenter.activity).read()
        // The sub-boxes follow the total box read just above. With it checked and a token present,
        // e.g. isPush() true and isPushEvent() false, favorite shows checked and event unchecked,
        // and both are enabled; otherwise both are cleared and locked.
        if ((requireView().findViewById<View>(R.id.setting_btn_chk_totalnoti) as CheckBox).isChecked &&
            !TextUtils.isEmpty(idolPickPresenter.userToken())
        ) {
            (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isChecked =
                idolPickPresenter.isPushEvent()
            (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isEnabled =
                true
            (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isChecked =
                idolPickPresenter.isPush()
            (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isEnabled =
                true
        } else {
            (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isChecked =
                false
            (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isEnabled =
                false
            (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isChecked =
                false
            (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isEnabled =
                false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tracking runs each time the view is created, not once per fragment instance.
        AppKeys.VALUES.trackScreen()
        logScreen("fragment_setting")

        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }
    
    override fun isBackIntercepted(): Boolean = false
    

    /**
     * Logs a click for every result, then branches on the request code; the result data is never
     * read.
     */
    override fun onResult(requestCode: Int, resultData: Any): Boolean {
        AnalyticsTab.VALUES.trackClick()
        when (requestCode) {
            // For request code 2888 the result is tracked and the host activity is closed, if one
            // is attached.
            2888 -> {
                AnalyticsTab.VALUES.trackResult()
                if (activity != null)
                    activity!!.finish()
            }
            // DISJOIN closes the activity without the trackResult call that the other branches
            // make.
            AppKeys.VALUES.DISJOIN -> {
                if (activity != null)
                    activity!!.finish()
            }
            else ->
                AnalyticsTab.VALUES.trackResult()
        }
        // Every request code is reported as handled, including unmatched ones.
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Hands back handling to the host; the cast throws ClassCastException if the host is
            // not a BaseActivity.
            R.id.setting_btn_back -> if (activity != null) (activity as BaseActivity).onBackPressed()
            // This box stores nothing itself: it opens the system per-app notification settings,
            // and its shown state is set by refreshNotificationChecks from the system read.
            R.id.setting_btn_chk_totalnoti -> {
                val intent = Intent()
                // Android 8.0 and later take the package under android.provider.extra.APP_PACKAGE;
                // older releases use the app_package and app_uid extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity!!.packageName)

                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", activity!!.packageName)
                    intent.putExtra("app_uid", activity!!.applicationInfo.uid)
                }
                startActivity(intent)
            }
            R.id.setting_btn_chk_eventnoti -> {
                // checked holds the state this click produced. Without a user token the change is
                // rejected and the box is set back to unchecked.
                var checked = (v as CheckBox).isChecked
                // A non-empty user token gates the change; TextUtils.isEmpty treats null and an
                // empty string alike.
                if (!TextUtils.isEmpty(idolPickPresenter.userToken())) {
                    // apply runs the tracking call and returns the preference helper itself, so
                    // putBoolean still writes to it.
                    idolPickPresenter.getPreferenceUtil().apply {
                        AppKeys.VALUES.trackEventNoti()
                    }.putBoolean(
                        "isPushEvent",
                        checked
                    )
                    // All three flags are sent together, and their getters are called after the
                    // write above, in the order auto-login, favorite, event. For example,
                    // auto-login on, favorite off and event on sends Y, N, Y.
                    idolPickPresenter.updateNotiSettings(
                        if (idolPickPresenter.isAutoLogin()) {
                            // Each of the three flags also fires one trackOn or trackOff call, so
                            // every accepted click logs three on/off events.
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPush()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPushEvent()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        }
                    )
                } else {
                    checked = false
                }
                // Writing the box back keeps the UI in line with the rejected case, where checked
                // was forced to false.
                v.isChecked = checked
            }

            // Same flow as the event box, but it saves the isPush key and tracks a
            // favorite-notification click.
            R.id.setting_btn_chk_favorienoti -> {
                var checked = (v as CheckBox).isChecked
                if (!TextUtils.isEmpty(idolPickPresenter.userToken())) {
                    idolPickPresenter.getPreferenceUtil().apply {
                        AppKeys.VALUES.trackFavoriteNoti()
                    }.putBoolean(
                        "isPush",
                        checked
                    )
                    idolPickPresenter.updateNotiSettings(
                        if (idolPickPresenter.isAutoLogin()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPush()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPushEvent()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        }
                    )
                } else {

                    checked = false
                }
                // Leaves the box with the value that was kept, or unchecks it when no token was
                // present.
                v.isChecked = checked
            }

            // Same flow again for the isAutoLogin key; auto-login is sent as the first of the
            // three flags.
            R.id.setting_btn_chk_autologin -> {
                var checked = (v as CheckBox).isChecked
                if (!TextUtils.isEmpty(idolPickPresenter.userToken())) {
                    idolPickPresenter.getPreferenceUtil().apply {
                        AppKeys.VALUES.trackClick()
                    }.putBoolean("isAutoLogin", checked)
                    idolPickPresenter.updateNotiSettings(
                        if (idolPickPresenter.isAutoLogin()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPush()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        },
                        if (idolPickPresenter.isPushEvent()) {
                            AppKeys.VALUES.trackOn()
                            "Y"
                        } else {
                            AppKeys.VALUES.trackOff()
                            "N"
                        }
                    )
                } else {
                    // Without a token auto-login cannot be turned on, so the box always ends
                    // unchecked.
                    checked = false
                }
                v.isChecked = checked
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the presenter's reference to this fragment once its views are gone; the presenter
        // object itself stays in the lateinit field.
        idolPickPresenter.view = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new presenter is built each time the view is created, bound to the host activity; the
        // cast throws if the host is not a BaseActivity.
        idolPickPresenter = IdolPickPresenter(activity!! as BaseActivity).apply {
            attachView(this@SettingFragment)
        }
        (requireView().findViewById<View>(R.id.setting_btn_chk_autologin) as CheckBox).isChecked =
            idolPickPresenter.isAutoLogin()
        // After the open is tracked, the version text is filled with the app's version name, and
        // the event and favorite boxes start disabled and unchecked until
        // refreshNotificationChecks enables them.
        AnalyticsTab.VALUES.trackSettingOpen()
        (requireView().findViewById<View>(R.id.setting_text_version) as PickTextView).setText(
            String.format(
                getString(R.string.str_setting_menu_version),
                DeviceInfo.getVersionName(activity!!)
            )
        )
        (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isEnabled =
            false
        (requireView().findViewById<View>(R.id.setting_btn_chk_eventnoti) as CheckBox).isChecked =
            false
        (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isEnabled =
            false
        (requireView().findViewById<View>(R.id.setting_btn_chk_favorienoti) as CheckBox).isChecked =
            false
        // One listener serves all six controls, and onClick tells them apart by view id.
        requireView().findViewById<ImageButton>(R.id.setting_btn_back).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.setting_btn_chk_totalnoti).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.setting_btn_chk_eventnoti).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.setting_btn_chk_favorienoti).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.setting_btn_chk_autologin).setOnClickListener(this)
        requireView().findViewById<PickButton>(R.id.setting_btn_twitter_link).setOnClickListener(this)
    }
}

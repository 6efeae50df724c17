/*
 * Bridges a Unity caller to the shared EltetecOfferwall singleton. init checks the activity and
 * both keys, registers one broadcast receiver on the activity, then initialises the singleton.
 * startOfferwall opens the offerwall only if the singleton already holds both keys. The display
 * setters forward straight to the singleton, so their values are shared by every caller of it. The
 * receiver turns the three broadcasts into listener callbacks until release, or a failed
 * startOfferwall, unregisters it, so init must come before startOfferwall.
 */
package com.eltetec.offerwall.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.common.log.Logger;

/**
 * Unity bridge. It passes init and display options to the EltetecOfferwall singleton and relays
 * the offerwall's success, error and closed broadcasts to a EltetecOfferwallUnityListener.
 */
public class EltetecOfferwallUnity {
    public static final String logTag = EltetecOfferwallUnity.class.getSimpleName();
    /**
     * The receiver compares incoming actions with these three strings using exact equals, so they
     * must match the actions the offerwall broadcasts character for character.
     */
    public static final String OFFERWALL_SUCCESS_BROADCAST = "com.eltetec.offerwall.action.ELTETEC_OFFERWALL_SUCCESS";
    public static final String OFFERWALL_ERROR_BROADCAST = "com.eltetec.offerwall.action.ELTETEC_OFFERWALL_ERROR";
    public static final String OFFERWALL_CLOSED_BROADCAST = "com.eltetec.offerwall.action.ELTETEC_OFFERWALL_CLOSED";

    public Activity activity;
    public EltetecOfferwallUnityListener listener;
    public BroadcastReceiver receiver;

    public EltetecOfferwallUnity(Activity activity, EltetecOfferwallUnityListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns without any listener callback when the activity is null or either key is null or
     * empty. The receiver is registered before the singleton's init runs, so broadcasts sent from
     * that point on, including any sent during init, reach the listener.
     */
    public void init(String pubKey, String userKey) {
        Logger.debug(logTag, "init : p=" + pubKey + ", u=" + userKey);
        if (activity == null || TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(userKey)) return;
        registerCloseReceiver();
        EltetecOfferwall.getInstance().init(activity, pubKey, userKey);
    }

    public void startOfferwall() {
        Logger.debug(logTag, "startOfferwall - start");
        // The keys are read back from the shared singleton rather than from this instance, so any
        // earlier init on EltetecOfferwall satisfies this check.
        if(activity == null || TextUtils.isEmpty(EltetecOfferwall.getInstance().getUserInfo().getPubKey()) || TextUtils.isEmpty(EltetecOfferwall.getInstance().getUserInfo().getUserKey()) || listener == null) {
            if(listener != null) {
                listener.onOfferwallLoadError();
            }
            // After this unregister, later broadcasts stop reaching the listener until init
            // registers the receiver again.
            release();
            return;
        }

        EltetecOfferwall.getInstance().startEltetecOfferwallActivityUnity(activity, listener);
    }

    /**
     * A second call does nothing, because a successful unregister leaves receiver null.
     */
    public void release() {
        Logger.debug(logTag, "release");
        unregisterCloseReceiver();
    }

    /**
     * Any exception from building or showing the Toast is printed and swallowed, so the Unity
     * caller never sees it.
     */
    public void showMessage(String message) {
        try {
            if (activity == null || TextUtils.isEmpty(message))
                return;

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This and the following setters read no field of this instance and only forward to the
     * singleton, so their effect is the same whichever instance calls them.
     */
    public void setShowPermissionPopup(boolean show) {
        Logger.debug(logTag, "setShowPermissionPopup : " + show);
        EltetecOfferwall.getInstance().setShowPermissionPopup(show);
    }

    public void setContactPositionTop(boolean top) {
        Logger.debug(logTag, "setContactPositionTop : " + top);
        EltetecOfferwall.getInstance().setContactPositionTop(top);
    }

    public void setOrientationPortrait(boolean portrait) {
        Logger.debug(logTag, "setOrientationPortrait : " + portrait);
        EltetecOfferwall.getInstance().setOrientation(portrait);
    }

    public void setOfferwallType(int offerwallType) {
        Logger.debug(logTag, "setOfferwallType : " + offerwallType);
        EltetecOfferwall.getInstance().setOfferwallType(offerwallType);
    }

    public void setShowMoveTopButton(boolean isShow) {
        EltetecOfferwall.getInstance().setShowMoveTopButton(isShow);
    }

    public void setTabType(boolean isTabType) {
        EltetecOfferwall.getInstance().setTabType(isTabType);
    }

    public void setOfferwallFullScreen(boolean isFullMode) {
        Logger.debug(logTag, "setOfferwallFullScreen : " + isFullMode);
        EltetecOfferwall.getInstance().setOfferwallFullScreen(isFullMode);
    }

    private void registerCloseReceiver() {
        try {
            // Repeated init calls reuse the receiver already created, so each broadcast fires its
            // listener callback once rather than once per init call.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(OFFERWALL_SUCCESS_BROADCAST);
                filter.addAction(OFFERWALL_ERROR_BROADCAST);
                filter.addAction(OFFERWALL_CLOSED_BROADCAST);
                // forwards the offerwall's result broadcasts to the Unity listener
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Intents without an action are ignored rather than treated as any of
                            // the three results.
                            if (intent == null || intent.getAction() == null)
                                return;

                            if (intent.getAction().equals(OFFERWALL_SUCCESS_BROADCAST)) {
                                Logger.info(getLogTag(), "onReceive : " + OFFERWALL_SUCCESS_BROADCAST);
                                // The listener is read through getListener when a broadcast
                                // arrives, so replacing the public listener field after init
                                // redirects later results without registering again.
                                if (getListener() != null)
                                    getListener().onOfferwallLoadComplete();
                            } else if (intent.getAction().equals(OFFERWALL_ERROR_BROADCAST)) {
                                Logger.info(getLogTag(), "onReceive : " + OFFERWALL_ERROR_BROADCAST);
                                if (getListener() != null)
                                    getListener().onOfferwallLoadError();
                            } else if (intent.getAction().equals(OFFERWALL_CLOSED_BROADCAST)) {
                                Logger.info(getLogTag(), "onReceive : " + OFFERWALL_CLOSED_BROADCAST);
                                if (getListener() != null)
                                    getListener().onOfferwallClosed();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                // The receiver is registered on the activity held at this moment, and
                // unregisterCloseReceiver unregisters through the same activity field, so that
                // field should not change in between.
                activity.registerReceiver(receiver, filter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterCloseReceiver() {
        try {
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String getLogTag() {
        return logTag;
    }

    private EltetecOfferwallUnityListener getListener() {
        return listener;
    }
}

/*
 * Keeps one process-wide OfferwallParams that init and the setters fill in; every launch and point
 * request reads that object at the moment it is made. startEltetecOfferwallActivity picks the
 * screen from the display options and passes the params to it as an extra. getPoint and usePoint
 * hand the same params to a new PointLoader, whose listener gets the answer. Options may be set
 * before or after init, because init replaces only the keys. The screens call sendBroadcast to
 * report back.
 */
package com.eltetec.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.internal.AgreementPreferences;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.bridge.EltetecBridgeActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;
import com.eltetec.offerwall.ui.custom.comico.EltetecComicoActivity;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarActivity;
import com.eltetec.offerwall.unity.EltetecOfferwallUnity;
import com.eltetec.offerwall.unity.EltetecOfferwallUnityListener;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;
import com.eltetec.offerwall.utils.loader.PointLoader;

/**
 * Entry of the offerwall SDK: keeps the session's user info and options, opens the offerwall
 * (the bridge, the offer list of the offerwall type, or the ticket screens) and reads and spends
 * the user's points. The screens report load success, load error and close as broadcasts.
 */
public class EltetecOfferwall {
	/**
	 * The actions are the Unity bridge's own constants, so native and Unity receivers listen for
	 * the same strings.
	 */
	public static final String ACTION_SUCCESS = EltetecOfferwallUnity.OFFERWALL_SUCCESS_BROADCAST;
	public static final String ACTION_ERROR = EltetecOfferwallUnity.OFFERWALL_ERROR_BROADCAST;
	public static final String ACTION_CLOSED = EltetecOfferwallUnity.OFFERWALL_CLOSED_BROADCAST;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static EltetecOfferwall instance;
	/**
	 * setUserInfo can replace this object as a whole, and every setter below writes into whichever
	 * object is current here.
	 */
	private OfferwallParams userInfo = new OfferwallParams();

	public static EltetecOfferwall getInstance() {
		if (instance == null) {
			instance = new EltetecOfferwall();
		}
		return instance;
	}

	/** appKey is the publisher key of the app; the options set so far are kept. */
	public void init(Context context, String appKey, String userId) {
		userInfo.setKeys(appKey, userId);
	}

	public OfferwallParams getUserInfo() {
		return userInfo;
	}

	/**
	 * The reference is stored as given, so the caller and the SDK share one object and later edits
	 * by either one are seen by the other.
	 */
	public void setUserInfo(OfferwallParams userInfo) {
		this.userInfo = userInfo;
	}

	public void setShowPermissionPopup(boolean show) {
		userInfo.getConfig().setShowPermissionPopup(show);
	}

	public void setContactPositionTop(boolean top) {
		userInfo.getConfig().setContactPositionTop(top);
	}

	public void setOrientation(boolean portrait) {
		userInfo.getConfig().setPortrait(portrait);
	}

	public void setOfferwallType(int offerwallType) {
		userInfo.getConfig().setOfferwallType(offerwallType);
	}

	public void setShowMoveTopButton(boolean show) {
		userInfo.getConfig().setShowMoveTopButton(show);
	}

	public void setTabType(boolean tabType) {
		userInfo.getConfig().setTabType(tabType);
	}

	public void setOfferwallFullScreen(boolean fullScreen) {
		userInfo.getConfig().setFullScreen(fullScreen);
	}

	/**
	 * Ticket types open the ticket terms, or the ticket main once the terms are agreed; otherwise
	 * the bridge when it is asked for, else the offer list of the offerwall type.
	 */
	public void startEltetecOfferwallActivity(Context context) {
		DisplayOption config = userInfo.getConfig();
		Intent intent;
		if (config.isTicketOfferwall()) {
			// Ticket screens are named by string: the package suffix comes from the type and the
			// class name from the agreement. For example, a KT ticket with the terms agreed gives
			// com.eltetec.offerwall.ui.ticket.custom.kt.EltetecKtTicketActivity, and any other
			// ticket type without agreement gives
			// ...custom.basic.EltetecDefaultTicketTermActivity.
			String screen = config.getOfferwallType() == DisplayOption.TYPE_KT_TICKET ? "kt.EltetecKt" : "basic.EltetecDefault";
			screen += AgreementPreferences.getInstance().isTermsAgreed(context) ? "TicketActivity" : "TicketTermActivity";
			// setClassName resolves by string at run time, so renaming those activities breaks
			// this without any compile error.
			intent = new Intent().setClassName(context, "com.eltetec.offerwall.ui.ticket.custom." + screen);
		} else if (config.isShowBridge()) {
			intent = new Intent(context, EltetecBridgeActivity.class);
		} else if (config.getOfferwallType() == DisplayOption.TYPE_CYWORLD_BAR) {
			intent = new Intent(context, EltetecCyworldBarActivity.class);
		} else if (config.getOfferwallType() == DisplayOption.TYPE_COMICO) {
			intent = new Intent(context, EltetecComicoActivity.class);
		} else {
			intent = new Intent(context, EltetecDefaultActivity.class);
		}
		// Every branch gets the same params extra, which the screen reads back under
		// EXTRA_USER_INFO.
		intent.putExtra(IntentKeys.EXTRA_USER_INFO, userInfo);
		// Android refuses to start an activity from a non-Activity context unless NEW_TASK is set.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The Unity listener hears the screens through the broadcasts its bridge registered for. */
	public void startEltetecOfferwallActivityUnity(Activity activity, EltetecOfferwallUnityListener listener) {
		startEltetecOfferwallActivity(activity);
	}

	public void getPoint(Activity activity, EltetecOfferwallPointListener listener) {
		// A new loader for each call; the total is asked for the current keys and delivered to
		// listener.
		new PointLoader(activity, listener).requestTotalPoint(userInfo);
	}

	public void usePoint(Activity activity, int point, EltetecOfferwallPointListener listener) {
		// Asks the server to subtract point from the user's total; listener gets the outcome.
		new PointLoader(activity, listener).requestPointMinus(userInfo, point);
	}

	/** Sends one of the three offerwall actions to this app only. */
	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		// Restricting the broadcast to this package means only receivers inside the host app get
		// it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}

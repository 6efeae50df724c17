/*
 * Robolectric tests of the ad detail page against LocalServer, with one user name per test so
 * TnkApi.points counts each user alone. Each test opens and loads the wall with TnkAdWallTest's
 * helpers, taps an ad by name to get its AdDetailView, and presses confirm. It then checks the
 * started activity, the latest toast or dialog, and the server's points. install fakes an
 * installed app in the package manager, and clickDialog presses a dialog button and runs what it
 * posts.
 */
package com.tnkfactory.ad;

import static com.tnkfactory.ad.TnkAdWallTest.consentAndLoad;
import static com.tnkfactory.ad.TnkAdWallTest.names;
import static com.tnkfactory.ad.TnkAdWallTest.openWall;
import static com.tnkfactory.ad.TnkAdWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tnkfactory.ad.reward.AdDetailView;
import com.tnkfactory.ad.reward.AdWallView;
import com.tnkfactory.ad.reward.StringTable;
import com.tnkfactory.ad.reward.YoutubeVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.TnkApi;

@RunWith(RobolectricTestRunner.class)
public class TnkAdDetailTest {
	@Before
	public void startServer() {
		LocalServer.start();
	}

	/** Taps the ad in the list and waits for its detail page. */
	static AdDetailView openDetail(Activity wall, AdWallView list, String name) {
		// Found by name because the order changes with filter, sort and hidden ads; a name not in
		// the list gives -1.
		int position = Arrays.asList(names(list)).indexOf(name);
		TnkAdWallTest.cell(list, position).performClick();
		// waitFor idles the main looper until the detail appears, failing after 15 seconds.
		waitFor(() -> AdWallView.getCurrentDetailView(wall) != null);
		return AdWallView.getCurrentDetailView(wall);
	}

	static TextView confirm(AdDetailView detail) {
		return detail.findViewById(R.id.com_tnk_offerwall_detail_confirm);
	}

	/**
	 * Makes pkg look installed: a package with the given first-install time, a launcher activity
	 * pkg.Main, and, when fromStore is true, the Play Store package as its installer.
	 */
	static void install(Activity activity, String pkg, long installedAt, boolean fromStore) throws Exception {
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.firstInstallTime = installedAt;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// PackageManager.getLaunchIntentForPackage looks for a MAIN activity in the LAUNCHER
		// category, so without this activity and filter the app has no launch intent.
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		if (fromStore) pm.setInstallerPackageName(pkg, "com.android.vending");
	}

	/**
	 * button is an AlertDialog.BUTTON_ constant; idling runs what the click posts before the
	 * caller checks, and with no dialog shown this throws NullPointerException.
	 */
	static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The steps share one user and must run in order: the join opens the store address, running
	 * the app installed afterwards pays 300 points, and the landing ad brings the total to 320.
	 */
	@Test
	public void joinInstallAndLandingArePaidByTheServer() throws Exception {
		AdWallActivity wall = openWall("join-user");
		AdWallView all = consentAndLoad(wall.wallLayout.currentWallView);

		// not installed: join opens the address the server gives
		AdDetailView detail = openDetail(wall, all, "드래곤 런");

		assertEquals("P받기", confirm(detail).getText().toString());
		confirm(detail).performClick();
		// A successful join takes the detail off its parent; a refused one leaves it there, as
		// installWithoutJoiningIsNotPaid checks.
		waitFor(() -> detail.getParent() == null);
		assertEquals("market://details?id=com.example.dragonrun", shadowOf(wall).getNextStartedActivity().getDataString());

		// installed from the store after joining: running it is paid
		install(wall, "com.example.dragonrun", System.currentTimeMillis(), true);
		AdDetailView installed = openDetail(wall, all, "드래곤 런");
		assertEquals(com.tnkfactory.ad.reward.StringTable.get().openLabel, confirm(installed).getText().toString());
		confirm(installed).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.example.dragonrun", shadowOf(wall).getNextStartedActivity().getPackage());
		waitFor(() -> installed.getParent() == null);
		assertEquals(300, TnkApi.points("join-user"));

		// landing: visiting the installed app is paid
		install(wall, "com.example.weather", System.currentTimeMillis(), true);
		AdDetailView landing = openDetail(wall, all, "오늘 날씨");
		confirm(landing).performClick();
		waitFor(() -> landing.getParent() == null);
		assertEquals(320, TnkApi.points("join-user"));

		// the finished ads come back marked as done and open no detail
		TnkAdWallTest.hideWindow(wall);
		TnkAdWallTest.showWindow(wall);
		waitFor(() -> all.adList.findById(101).getMessage() != null);
		TnkAdWallTest.cell(all, Arrays.asList(names(all)).indexOf("드래곤 런")).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(AdWallView.getCurrentDetailView(wall));
	}

	/** The player page's WebView of a YouTube ad's detail. */
	static WebView playerPage(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView web = playerPage(((ViewGroup) view).getChildAt(i));
			if (web != null) return web;
		}
		return null;
	}

	@Test
	public void youtubeAdIsJoinedOnceWatched() throws Exception {
		AdWallActivity wall = openWall("youtube-user");
		AdWallView all = consentAndLoad(wall.wallLayout.currentWallView);

		// watched to the end, as the player page reports it on the WebView's thread
		AdDetailView trailer = openDetail(wall, all, "신작 영화 예고편");
		assertTrue(shadowOf(playerPage(trailer)).getLastLoadDataWithBaseURL().data.contains("videoId: 'tnkTrailer1'"));
		confirm(trailer).performClick();
		assertEquals(StringTable.get().toastNotReady, ShadowToast.getTextOfLatestToast());
		// The detail registered its YoutubeVideoView on the WebView as the JavaScript interface
		// tnkPlayer, so the test calls the methods the page's script would.
		YoutubeVideoView page = (YoutubeVideoView) shadowOf(playerPage(trailer)).getJavascriptInterface("tnkPlayer");
		// WebView calls JavaScript interfaces on a thread named JavaBridge, not the main thread;
		// join waits for onPlayerEnded to finish, and idling then runs what it posted to the main
		// looper.
		Thread bridge = new Thread(page::onPlayerEnded, "JavaBridge");
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		confirm(trailer).performClick();
		waitFor(() -> trailer.getParent() == null);
		assertEquals("https://movie.example/trailer", shadowOf(wall).getNextStartedActivity().getDataString());

		// the seconds the ad requires
		AdDetailView weather = openDetail(wall, all, "오늘 날씨");
		confirm(weather).performClick();
		assertEquals(String.format(StringTable.get().toastCountFormat, 10), ShadowToast.getTextOfLatestToast());
		((YoutubeVideoView) shadowOf(playerPage(weather)).getJavascriptInterface("tnkPlayer")).onPlayerProgress(10);
		// onPlayerProgress(10), called above on the test thread, met the 10 seconds the toast
		// asked for, so this press joins.
		confirm(weather).performClick();
		waitFor(() -> weather.getParent() == null);
		assertEquals("market://details?id=com.example.weather", shadowOf(wall).getNextStartedActivity().getDataString());
	}

	/**
	 * One detail page is confirmed twice for an app installed a day (86,400,000 ms) earlier: with
	 * no installer it is refused on the device, from the store it is refused by the server, and no
	 * points are paid.
	 */
	@Test
	public void installWithoutJoiningIsNotPaid() throws Exception {
		AdWallActivity wall = openWall("early-user");
		AdWallView all = consentAndLoad(wall.wallLayout.currentWallView);

		// installed, but not from a store: refused on the device
		install(wall, "com.example.dragonrun", System.currentTimeMillis() - 86400000L, false);
		AdDetailView detail = openDetail(wall, all, "드래곤 런");
		confirm(detail).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(com.tnkfactory.ad.reward.StringTable.get().alreadyInstalledMessage, ShadowToast.getTextOfLatestToast());

		// from a store but never joined: the server refuses, the detail stays open with its message
		wall.getPackageManager().setInstallerPackageName("com.example.dragonrun", "com.android.vending");
		confirm(detail).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "광고 참여 기록이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(detail.getParent());
		assertEquals(0, TnkApi.points("early-user"));
	}
}

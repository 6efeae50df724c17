/*
 * Robolectric tests of the offerwall, plus the static helpers that TnkAdDetailTest imports.
 * openWall calls the app's entry methods and builds AdWallActivity from the intent that showAdList
 * starts. consentAndLoad then accepts the consent and notice popups and waits for the list, which
 * names and cell read back. Windows are made app-visible by reflection, and waitFor polls while
 * idling the main looper because server answers arrive later; each test uses its own user name.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.reward.AdItem;
import com.tnkfactory.ad.reward.AdWallLayout;
import com.tnkfactory.ad.reward.AdWallPrefs;
import com.tnkfactory.ad.reward.AdWallView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TnkAdWallTest {
	/**
	 * The ALL tab's names as first loaded, seven ads; the sort toggle in filterSortStyleHideReset
	 * gives another order.
	 */
	static final String[] ALL_BY_POINTS = { "무선 이어폰", "제철 과일 세트", "드래곤 런", "가계부 플러스", "주방 세제 3개입", "오늘 날씨", "신작 영화 예고편" };
	AdWallActivity wall;

	@Before
	public void startServer() {
		LocalServer.start();
	}

	/** As the app's offerwall dialog does: user name, then showAdList; the wall starts from that intent. */
	static AdWallActivity openWall(String user) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// COPPA and the user name are set before showAdList so the wall loads for that user.
		TnkSession.setCOPPA(host, false);
		TnkSession.setUserName(host, user);
		TnkSession.showAdList(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), intent.getComponent().getClassName());
		AdWallActivity wall = Robolectric.buildActivity(AdWallActivity.class, intent).setup().get();
		showWindow(wall);
		return wall;
	}

	/**
	 * dispatchAppVisibility is a hidden ViewRootImpl method, so it is called by reflection; idling
	 * lets the wall handle the change, and any reflection failure fails the test.
	 */
	static void hideWindow(Activity activity) {
		try {
			Object root = activity.getWindow().getDecorView().getViewRootImpl();
			root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, false);
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Robolectric leaves windows "not app-visible"; the system would say they are, as here. */
	static void showWindow(Activity activity) {
		try {
			Object root = activity.getWindow().getDecorView().getViewRootImpl();
			// Unlike hideWindow this does not idle, so callers idle or call waitFor afterwards
			// before checking.
			root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls every 20 ms for up to 15 seconds, idling the main looper before each check so posted
	 * work, including callbacks from other threads, runs; past that it fails with "timed out".
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Accepts the consent popup, then closes the notice; the list then loads. */
	static AdWallView consentAndLoad(AdWallView list) {
		// Each popup is an AdWallView field that is set once the popup is shown, so each step
		// waits for its field before pressing the popup's confirm.
		waitFor(() -> list.confirmPopup != null);
		list.confirmPopup.findViewById(R.id.com_tnk_popup_confirm).performClick();
		waitFor(() -> list.closePopup != null);
		list.closePopup.findViewById(R.id.com_tnk_popup_confirm).performClick();
		// Done once the list exists and the adapter has at least one item; a user with no ads
		// would time out here.
		waitFor(() -> list.adList != null && list.adapter.getItemCount() > 0);
		return list;
	}

	static String[] names(AdWallView list) {
		String[] names = new String[list.adapter.getItemCount()];
		for (int i = 0; i < names.length; i++) names[i] = ((AdItem) list.adapter.getItem(i)).getName();
		return names;
	}

	/** The view the adapter gives for the ad at a position (one column on a phone). */
	static View cell(AdWallView list, int position) {
		ListView listView = list.findViewById(R.id.com_tnk_offerwall_layout_adlist);
		// Asks the adapter for a fresh row with no convertView and returns its first child, the
		// cell of a one-column row; it is not the view on screen, so it reflects the adapter's
		// state at call time.
		return ((android.view.ViewGroup) list.adapter.getView(position, null, listView)).getChildAt(0);
	}

	/**
	 * The first tab holds seven ads whose header total reads 2,260; the shopping tab shows only
	 * CPS ads, and the close button finishes the activity.
	 */
	@Test
	public void showAdListOpensTabbedWallLoadedForTheUser() {
		wall = openWall("tabs-user");
		AdWallLayout layout = wall.wallLayout;
		assertEquals(2, layout.tabViews.size());
		AdWallView all = consentAndLoad(layout.currentWallView);
		assertEquals(AdListType.ALL, all.getAdListType());
		assertArrayEquals(ALL_BY_POINTS, names(all));
		TextView total = all.findViewById(R.id.com_tnk_offerwall_layout_header_point);
		assertEquals("2,260", total.getText().toString());

		TextView shopTab = null;
		// Finds the tab by its shown text; if none reads 쇼핑, shopTab stays null and the click
		// throws.
		for (TextView tab : layout.tabViews.values()) if (tab.getText().equals("쇼핑")) shopTab = tab;
		shopTab.performClick();
		AdWallView shop = layout.currentWallView;
		assertEquals(AdListType.CPS, shop.getAdListType());
		waitFor(() -> shop.adList != null);
		assertArrayEquals(new String[] { "무선 이어폰", "제철 과일 세트", "주방 세제 3개입" }, names(shop));

		layout.findViewById(R.id.com_tnk_offerwall_layout_close).performClick();
		assertTrue(wall.isFinishing());
	}

	/**
	 * Cancel on the consent popup calls the listener with type 3, loads no list, leaves consent
	 * unconfirmed and finishes the wall.
	 */
	@Test
	public void consentDeclinedClosesTheWall() {
		AdWallActivity wall = openWall("declined-user");
		AdWallView list = wall.wallLayout.currentWallView;
		final boolean[] closed = { false };
		list.setListener(type -> closed[0] = type == 3);
		waitFor(() -> list.confirmPopup != null);
		list.confirmPopup.findViewById(R.id.com_tnk_popup_cancel).performClick();
		assertTrue(closed[0]);
		assertNull(list.adList);
		assertFalse(AdWallPrefs.isConfirmed(list.getContext()));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void filterSortStyleHideReset() {
		AdWallLayout layout = openWall("filter-user").wallLayout;
		AdWallView all = consentAndLoad(layout.currentWallView);
		// filter popup: no shopping ads, then the server's order
		layout.findViewById(R.id.com_tnk_offerwall_layout_filter).performClick();
		((CheckBox) all.filterPopup.findViewById(R.id.com_tnk_filter_type4)).setChecked(false);
		// Unchecking type4 drops the three shopping ads, leaving four.
		all.filterPopup.findViewById(R.id.com_tnk_popup_confirm).performClick();
		assertArrayEquals(new String[] { "드래곤 런", "가계부 플러스", "오늘 날씨", "신작 영화 예고편" }, names(all));
		layout.findViewById(R.id.com_tnk_offerwall_layout_filter).performClick();
		((CheckBox) all.filterPopup.findViewById(R.id.com_tnk_filter_sort)).setChecked(true);
		all.filterPopup.findViewById(R.id.com_tnk_popup_confirm).performClick();
		assertArrayEquals(new String[] { "드래곤 런", "오늘 날씨", "가계부 플러스", "신작 영화 예고편" }, names(all));

		// icon/feed toggle: the feed row has a subtitle, the icon row none
		assertNull(cell(all, 0).findViewById(R.id.com_tnk_offerwall_item_sub_title));
		layout.findViewById(R.id.com_tnk_offerwall_layout_style).performClick();
		assertEquals(1, all.getAdWallStyle());
		assertNotNull(cell(all, 0).findViewById(R.id.com_tnk_offerwall_item_sub_title));

		// hide an ad, then reset: it comes back after the reload
		cell(all, 0).performLongClick();
		// Long-pressing opens a dialog whose positive button hides the first ad, 드래곤 런, leaving
		// three in the same order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "오늘 날씨", "가계부 플러스", "신작 영화 예고편" }, names(all));
		cell(all, 0).performLongClick();
		// The neutral button resets hidden ads and the filter: after the reload all seven come
		// back, shopping ads included.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> all.adapter.getItemCount() == 7);

		// shopping tab: category toggles act as radio buttons; the sort toggle picks the server's order
		for (TextView tab : layout.tabViews.values()) if (tab.getText().equals("쇼핑")) tab.performClick();
		AdWallView shop = layout.currentWallView;
		waitFor(() -> shop.adList != null && shop.adapter.getItemCount() == 3);
		ToggleButton food = shop.findViewById(R.id.com_tnk_offerwall_layout_header_cps_food);
		ToggleButton allCodes = shop.findViewById(R.id.com_tnk_offerwall_layout_header_cps_all);
		food.performClick();
		assertFalse(allCodes.isChecked());
		assertArrayEquals(new String[] { "제철 과일 세트" }, names(shop));
		// Pressing the checked food toggle again keeps it checked, as a radio button would;
		// pressing the all toggle brings the three back.
		food.performClick();
		assertTrue(food.isChecked());
		allCodes.performClick();
		assertArrayEquals(new String[] { "무선 이어폰", "제철 과일 세트", "주방 세제 3개입" }, names(shop));
		shop.findViewById(R.id.com_tnk_offerwall_layout_header_cps_sort).performClick();
		assertArrayEquals(new String[] { "주방 세제 3개입", "제철 과일 세트", "무선 이어폰" }, names(shop));
	}

	@Test
	public void reloadsWhenShownAfterFiveMinutes() {
		AdWallActivity wall = openWall("reload-user");
		AdWallView all = consentAndLoad(wall.wallLayout.currentWallView);
		long loaded = AdWallPrefs.getLastLoadTime(wall);
		hideWindow(wall);
		showWindow(wall);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(loaded, AdWallPrefs.getLastLoadTime(wall));
		assertFalse(all.isProgressShowing());

		// Moves last_load in the tnk_ad_wall preferences back 301,000 ms, five minutes and one
		// second, so the next showing finds the list older than five minutes.
		wall.getSharedPreferences("tnk_ad_wall", 0).edit().putLong("last_load", loaded - 301000).apply();
		hideWindow(wall);
		showWindow(wall);
		// Passes once a newer last_load has been written and the progress indicator is hidden
		// again.
		waitFor(() -> AdWallPrefs.getLastLoadTime(wall) > loaded - 301000 && !all.isProgressShowing());
	}
}

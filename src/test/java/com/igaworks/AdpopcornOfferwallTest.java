/*
 * Runs the legacy Adpopcorn offerwall against a local server started for each test. open sets the
 * user id, asks for the wall and registers a listener that records each event name in events. It
 * then builds ApOfferWallActivity from the Intent the host was asked to start and waits for the
 * first impression. Tests tap the current card, move or roll the pages and check the listener's
 * events along with the records the server kept, read through IgawApi.records. Cards, pages and
 * dots are found by type and child position, since the test looks up no ids.
 */
package com.igaworks;

import static com.igaworks.IgawTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.IAdpopcornEventListener;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity;
import com.igaworks.adpopcorn.cores.common.LocalizedTexts;

import localserver.IgawApi;
import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** openLegacyOfferWall → the offer view loads, impressions, click → join → complete, shortcut, close. */
@RunWith(RobolectricTestRunner.class)
public class AdpopcornOfferwallTest {
	/**
	 * Event names in the order the listener received them; every test reads it after open.
	 */
	private final List<String> events = new ArrayList<>();
	private Activity host;
	private ActivityController<ApOfferWallActivity> wall;
	private ViewPager2 pager;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void open(String usn) throws Exception {
		IgawAdpopcorn.setUserId(host, usn);
		IgawAdpopcornExtension.openLegacyOfferWall(host);
		// The listener is set before the activity is built, so the loaded and first impression
		// events are caught.
		IgawAdpopcorn.setEventListener(host, new IAdpopcornEventListener() {
			public void OnOfferWallLoaded() { events.add("loaded"); }
			public void OnOfferWallLoadFailed(int code, String msg) { events.add("failed " + code); }
			public void OnCampaignImpression() { events.add("impression"); }
			public void OnCampaignClicked() { events.add("clicked"); }
			public void OnClosedOfferWallPage() { events.add("closed"); }
		});
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ApOfferWallActivity.class.getName(), intent.getComponent().getClassName());
		wall = Robolectric.buildActivity(ApOfferWallActivity.class, intent).setup();
		await(() -> events.contains("impression"));
		// The pager is found by a depth-first search for its type under offerView.
		pager = (ViewPager2) find(wall.get().offerView, ViewPager2.class);
	}

	private void tapCurrentCard() {
		// The pager's first child is its inner list; each page holder's first child is the card,
		// tagged with its page index.
		ViewGroup list = (ViewGroup) pager.getChildAt(0);
		for (int i = 0; i < list.getChildCount(); i++) {
			View card = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
			// Only the card whose tag equals the current page is clicked, since neighbouring pages
			// can also be laid out.
			if (card.getTag().equals(pager.getCurrentItem())) card.performClick();
		}
	}

	private static View find(View v, Class<?> type) {
		// The search checks v itself first and returns the first match depth-first, or null.
		if (type.isInstance(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private static long count(String kind, String key, String value) {
		// optString gives an empty string for a missing key, so records without that key never
		// match a non-empty value.
		return IgawApi.records(kind).stream().filter(r -> value.equals(r.optString(key))).count();
	}

	@Test
	public void joinsAndCompletesThroughTheServer() throws Exception {
		open("wall-user");
		// Exactly these two events mean the load didn't fail and only the first page was shown.
		assertEquals(List.of("loaded", "impression"), events);
		assertEquals(3, pager.getAdapter().getItemCount());
		// The server logs the impression asynchronously from the listener event, so the test waits
		// for the record.
		await(() -> count("impression", "campaign", "cpm001") >= 1);

		// Type 40: join, then the completion signed with the campaign's callback key.
		tapCurrentCard();
		// The campaign on page 0 is joined and completed in one tap; the test waits for the
		// completion record.
		await(() -> count("complete", "usn", "wall-user") == 1);
		JSONObject done = IgawApi.records("complete").stream().filter(r -> r.optString("usn").equals("wall-user")).findFirst().get();
		assertEquals("cpm001", done.getString("campaign"));
		assertEquals(10, done.getLong("point"));
		assertTrue(events.contains("clicked"));
		// The landing page opens after the join, with the URL as it stands.
		assertEquals("https://www.adnetwork.example/landing/cpm001", shadowOf(wall.get()).getNextStartedActivity().getDataString());

		// Type 16: the page's impression on selection; its landing URL carries the join's tid.
		pager.setCurrentItem(1, false);
		// A page shown by selection sends its own impression to the server.
		await(() -> count("impression", "campaign", "cpm002") >= 1);
		tapCurrentCard();
		await(() -> shadowOf(wall.get()).peekNextStartedActivity() != null);
		// reduce keeps the last join record for this user, which belongs to the card tapped just
		// now.
		JSONObject join = IgawApi.records("join").stream().filter(r -> r.optString("usn").equals("wall-user")).reduce((a, b) -> b).get();
		// The custom parameter is the URL-encoded JSON holding that join's tid.
		assertEquals("https://www.adnetwork.example/landing/cpm002?src=idolpick&custom=%7B%22tid%22%3A%22" + join.getString("tid") + "%22%7D",
				shadowOf(wall.get()).getNextStartedActivity().getDataString());
		// Still one completion: the page 1 campaign's join doesn't complete it.
		assertEquals(1, count("complete", "usn", "wall-user"));

		wall.destroy();
		// Destroying the wall reports closed as the last event.
		assertEquals("closed", events.get(events.size() - 1));
	}

	@Test
	public void joinRefusedShowsTheFailureAndShortcutReopens() throws Exception {
		// An empty user id makes the join fail.
		open("");
		tapCurrentCard();
		// The dialog's texts are searched only once it shows and holds a TextView, since its
		// content may appear after show.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class) != null
				&& textOf(ShadowDialog.getLatestDialog()).contains(LocalizedTexts.getInstance().joinFailedMessage));
		// A failed join never reports clicked.
		assertTrue(!events.contains("clicked"));

		ViewGroup header = (ViewGroup) wall.get().offerView.getChildAt(0);
		// The header's second child is the shortcut, which starts the wall again.
		header.getChildAt(1).performClick();
		assertEquals(ApOfferWallActivity.class.getName(), shadowOf(wall.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoRollMovesPageDotAndImpressionAndWraps() throws Exception {
		open("roll-user");
		// The third child of offerView holds one dot per page.
		ViewGroup dots = (ViewGroup) wall.get().offerView.getChildAt(2);
		assertEquals(3, dots.getChildCount());
		// Backgrounds are compared by identity: the selected dot's drawable object moves to the
		// next dot.
		Object selected = dots.getChildAt(0).getBackground();
		// Five seconds of main looper time move the pager one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		assertSame(selected, dots.getChildAt(1).getBackground());
		assertNotSame(selected, dots.getChildAt(0).getBackground());
		// Showing page 1 adds exactly one impression.
		assertEquals(List.of("loaded", "impression", "impression"), events);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten more seconds pass page 2 and wrap back to page 0.
		assertEquals(0, pager.getCurrentItem());
		// loaded plus one impression for each of the 3 pages makes 4; coming back to page 0 adds
		// none.
		assertEquals("an impression is sent once per campaign", 4, events.size());
		// The wall's destroy stops the rolling.
		wall.destroy();
		// Five seconds after destroy the pager hasn't moved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * All the dialog's texts are joined depth-first, one per line, so a message can be found
	 * whatever view holds it.
	 */
	private static String textOf(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}

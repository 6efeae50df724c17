/*
 * Drives the reward-video ad against the local server the way the app does. Every test records
 * each listener callback as a string in events, and the loaded callback calls showAd at once, so a
 * successful load yields "loaded" and then "opened" in the same list. loadAndWait clears events,
 * starts a load and runs the main looper through await until the first callback arrives. The first
 * test plays two videos to their end and then expects error 2100. The second covers an unknown
 * placement, an unreachable server and a show with no ad, and the third checks that a result
 * reached while paused is held until resume.
 */
package com.igaworks;

import static com.igaworks.IgawTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.IgawRewardVideoAd;
import com.igaworks.ssp.part.video.activity.IGAWVideoActivity;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

import localserver.IgawApi;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The reward video as MainActivity drives it (load → loaded → show → complete → close). */
@RunWith(RobolectricTestRunner.class)
public class IgawRewardVideoTest {
	/**
	 * Callback log in arrival order; tests compare it whole, so an extra or duplicated callback
	 * fails them.
	 */
	private final List<String> events = new ArrayList<>();
	private Activity host;
	private IgawRewardVideoAd ad;

	@Before
	public void setUp() {
		LocalServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ad = new IgawRewardVideoAd(host);
		ad.setPlacementId("YOUR_PLACEMENT_ID");
		ad.setNetworkScheduleTimeout(5);
		ad.setRewardVideoAdEventCallbackListener(new IRewardVideoAdEventCallbackListener() {
			// Showing from inside the loaded callback is what puts "opened" right after "loaded".
			public void OnRewardVideoAdLoaded() { events.add("loaded"); ad.showAd(); }
			public void OnRewardVideoAdLoadFailed(SSPErrorCode e) { events.add("failed " + e.getErrorCode()); }
			public void OnRewardVideoAdOpened() { events.add("opened"); }
			public void OnRewardVideoAdOpenFalied() { events.add("openFailed"); }
			public void OnRewardVideoAdClosed() { events.add("closed"); }
			public void OnRewardVideoPlayCompleted(int networkNo, boolean completed) { events.add("completed " + networkNo + " " + completed); }
		});
	}

	private void loadAndWait() throws InterruptedException {
		events.clear();
		ad.loadAd();
		// Waits only for the first callback; the final looper idle in await then lets callbacks
		// posted behind it, such as "opened", land before the assertions.
		await(() -> !events.isEmpty());
	}

	@Test
	public void playsToCompletionThenHasNoAd() throws Exception {
		IgawSSP.setUserId(host, "video-user");
		// Two rounds, each expected to be credited on the server, before the third load reports no
		// ad (2100).
		for (int round = 1; round <= 2; round++) {
			loadAndWait();
			assertEquals(List.of("loaded", "opened"), events);
			// showAd started the video screen from the host; its intent is replayed here to build
			// that activity.
			Intent intent = shadowOf(host).getNextStartedActivity();
			ActivityController<IGAWVideoActivity> c = Robolectric.buildActivity(IGAWVideoActivity.class, intent).setup();
			IGAWVideoActivity video = c.get();
			assertTrue(shadowOf(video.webView).getLastLoadDataWithBaseURL().data.contains("IgawSSPVideo.onVideoCompleted()"));
			// Back is swallowed and the close button stays hidden until the page reports the
			// video's end.
			video.onBackPressed();
			assertFalse("a reward video can't be left before its end", video.isFinishing());
			assertEquals(View.GONE, video.closeButton.getVisibility());

			((IGAWVideoActivity.VideoBridge) shadowOf(video.webView).getJavascriptInterface("IgawSSPVideo")).onVideoCompleted();
			video.closeButton.performClick();
			c.destroy();
			assertEquals(List.of("loaded", "opened", "completed 1 true", "closed"), events);
			final int done = round;
			// Credit reaches the server asynchronously; the count for this user must equal the
			// round number, so round 2 expects exactly two records.
			await(() -> IgawApi.records("videoComplete").stream().filter(r -> r.optString("usn").equals("video-user")).count() == done);
		}
		loadAndWait();
		assertEquals(List.of("failed 2100"), events);
	}

	@Test
	public void loadFailuresAndOpenWithoutAd() throws Exception {
		IgawSSP.setUserId(host, "fail-user");
		ad.setPlacementId("UNKNOWN_PLACEMENT");
		loadAndWait();
		assertEquals(List.of("failed 2000"), events);

		// Points the SDK at a port that refuses connections, and restores the old setting in
		// finally so later loads keep using the local server.
		String server = System.getProperty("idolpick.server");
		System.setProperty("idolpick.server", "http://localhost:1");
		try {
			loadAndWait();
		} finally {
			System.setProperty("idolpick.server", server);
		}
		assertEquals(List.of("failed " + SSPErrorCode.LOAD_FAILED), events);
		assertFalse(ad.isReady());

		// With no ad loaded, showAd reports openFailed at once instead of starting a screen.
		events.clear();
		ad.showAd();
		assertEquals(List.of("openFailed"), events);
	}

	@Test
	public void resultWaitsWhileHostIsPaused() throws Exception {
		IgawSSP.setUserId(host, "paused-user");
		ad.onPause();
		ad.loadAd();
		// Reflection reads the private pendingResult field to see that the load finished, because
		// no callback may fire while the host is paused.
		Field pending = IgawRewardVideoAd.class.getDeclaredField("pendingResult");
		pending.setAccessible(true);
		await(() -> { try { return pending.get(ad) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
		assertTrue(events.isEmpty());
		// Resuming delivers the held result, and the loaded callback's showAd then opens the ad in
		// the same call.
		ad.onResume();
		assertEquals(List.of("loaded", "opened"), events);
	}
}

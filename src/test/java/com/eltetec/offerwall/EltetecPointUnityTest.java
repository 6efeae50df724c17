/*
 * Robolectric tests drive the Unity-facing bridges as a game would, through plain method calls and
 * callbacks. Every callback from either listener appends a tagged string to one list, so each
 * assertion checks both what arrived and in which position. Asynchronous replies are awaited by
 * list size, and the point replies follow the arithmetic of the user's balance. The singleton's
 * user info is reset first so that earlier tests leave no settings behind.
 */
package com.eltetec.offerwall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;
import com.eltetec.offerwall.unity.EltetecOfferwallUnity;
import com.eltetec.offerwall.unity.EltetecOfferwallUnityListener;
import com.eltetec.offerwall.unity.EltetecOfferwallUnityPoint;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Points through the Unity point bridge, and the Unity offerwall bridge, as a game calls them. */
public class EltetecPointUnityTest extends EltetecTestBase {
    /**
     * Callback log in arrival order, with each entry prefixed by its kind, so index n is the nth
     * callback of the test.
     */
    private final List<String> heard = new ArrayList<>();

    private final EltetecOfferwallPointListener points = new EltetecOfferwallPointListener() {
        public void onReceivePoint(int point) { heard.add("point " + point); }
        public void onErrorReceivePoint(String message) { heard.add("point error " + message); }
        public void onResultPoint(int point) { heard.add("left " + point); }
        public void onErrorResultPoint(String message) { heard.add("use error " + message); }
    };

    private final EltetecOfferwallUnityListener game = new EltetecOfferwallUnityListener() {
        public void onOfferwallLoadComplete() { heard.add("complete"); }
        public void onOfferwallLoadError() { heard.add("error"); }
        public void onOfferwallClosed() { heard.add("closed"); }
    };

    /**
     * Polls until at least count callbacks have been logged.
     */
    private void awaitHeard(int count) {
        await(() -> heard.size() >= count);
    }

    /**
     * Before init, getPoint fails at once. After one join the balance is 500. Spending 800 is
     * refused, and spending 120 leaves 500 − 120 = 380, which the plain singleton getPoint then
     * also reports.
     */
    @Test
    public void gameReadsAndSpendsPoints() throws Exception {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwallUnityPoint unity = new EltetecOfferwallUnityPoint(host, points);
        unity.getPoint();
        // This error is read without waiting, because before init the reply comes back during the
        // call itself.
        assertEquals("point error Eltetec uninitialized", heard.get(0));
        unity.init("ELTETEC_APP_KEY", user);
        // Joining A400 is what gives this user the 500 points read next.
        join("A400");
        unity.getPoint();
        awaitHeard(2);
        assertEquals("point 500", heard.get(1));
        unity.usePoint(800);
        awaitHeard(3);
        assertEquals("use error point is not enough", heard.get(2));
        unity.usePoint(120);
        awaitHeard(4);
        assertEquals("left 380", heard.get(3));
        EltetecOfferwall.getInstance().getPoint(host, points);
        awaitHeard(5);
        assertEquals("point 380", heard.get(4));
    }

    /**
     * startOfferwall before init reports an error at once. After init, the list screen it starts
     * reports complete once set up, and reports closed once it is destroyed.
     */
    @Test
    public void gameHearsOfferwallLoadAndClose() {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwallUnity unity = new EltetecOfferwallUnity(host, game);
        unity.startOfferwall();
        assertEquals("error", heard.get(0));

        unity.init("ELTETEC_APP_KEY", user);
        unity.setTabType(false);
        unity.startOfferwall();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The bridge only starts the activity, so the test builds it from the intent the host
        // received in order to run its load.
        ActivityController<EltetecDefaultActivity> controller = Robolectric.buildActivity(EltetecDefaultActivity.class, intent).setup();
        awaitHeard(2);
        assertEquals("complete", heard.get(1));
        // finish must be followed by the lifecycle teardown for the closed callback to fire.
        controller.get().finish();
        controller.pause().stop().destroy();
        awaitHeard(3);
        assertEquals("closed", heard.get(2));
        // Releases the bridge once the test has heard all three callbacks.
        unity.release();
    }
}

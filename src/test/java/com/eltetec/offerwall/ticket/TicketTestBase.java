package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.model.params.OfferwallParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Starts the stand-in server and a host activity; each test is a new user with a fresh ticket balance. */
@RunWith(RobolectricTestRunner.class)
public abstract class TicketTestBase {
    private static int users;
    protected Activity host;
    protected String user;

    @Before
    public void startServer() {
        LocalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = "ticket" + (++users) + "_" + System.nanoTime();
    }

    /** The app's call (WebViewFragment.openEltetecOfferwall) for a publisher whose offerwall is of the given ticket type. */
    protected Intent openAsApp(int offerwallType) {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall offerwall = EltetecOfferwall.getInstance();
        offerwall.init(host, "ELTETEC_APP_KEY", user);
        offerwall.setOfferwallType(offerwallType);
        offerwall.startEltetecOfferwallActivity(host);
        return shadowOf(host).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the list to hold count rows, lays it out and returns row i's view. */
    protected static View row(RecyclerView list, int count, int i) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }
}

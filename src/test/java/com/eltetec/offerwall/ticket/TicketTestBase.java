/*
 * Holds the shared helpers for the ticket tests on top of EltetecTestBase. openAsApp sets up the
 * user and the offerwall type as the app does and returns the Intent that was asked for. start
 * builds an activity from such an Intent after checking its target, and next reads the Intent an
 * activity launched, so tests chain screens as start(X, next(prev)). row makes a RecyclerView lay
 * out so that its row views can be read.
 */
package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.EltetecTestBase;
import com.eltetec.offerwall.model.params.OfferwallParams;

import org.robolectric.Robolectric;

/** The offerwall tests' base; each test is a new user with a fresh ticket balance. */
public abstract class TicketTestBase extends EltetecTestBase {
    /** The app's call (WebViewFragment.openEltetecOfferwall) for a publisher whose offerwall is of the given ticket type. */
    protected Intent openAsApp(int offerwallType) {
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall offerwall = EltetecOfferwall.getInstance();
        offerwall.init(host, "ELTETEC_APP_KEY", user);
        // The type is set before the start call, so it decides which activity the returned Intent
        // targets.
        offerwall.setOfferwallType(offerwallType);
        offerwall.startEltetecOfferwallActivity(host);
        // The Intent is only returned, not built; the caller passes it to start.
        return shadowOf(host).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A wrong target fails here, naming the class that was expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views exist and its
        // first requests have been made.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Robolectric removes the Intent it returns and gives null when nothing was started, which
     * tests use to check that no screen followed.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the list to hold count rows, lays it out and returns row i's view. */
    protected static View row(RecyclerView list, int count, int i) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Robolectric doesn't lay views out on its own, so the list is measured and laid out at
        // 480×4000 before its rows can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // findViewByPosition returns null for a row that wasn't laid out within those bounds.
        return list.getLayoutManager().findViewByPosition(i);
    }
}

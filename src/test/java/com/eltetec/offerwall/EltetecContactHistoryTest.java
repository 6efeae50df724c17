/*
 * Robolectric tests drive the contact form through its checks, its submission and the history
 * screens it opens, from the same singleton setup the app uses. The screen is reached by reusing
 * the intent that openAsApp returns. Every form control is found by resource name, so the helpers
 * resolve ids at run time and click views directly. Widget lookup and list picking need a laid-out
 * ListView inside the latest dialog, and pick relies on that. Server-side state comes from join
 * calls made before the screen opens, and each test's user key keeps it apart from other tests.
 */
package com.eltetec.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryLandScapeActivity;
import com.eltetec.offerwall.ui.ticket.EltetecOfferwallTicketHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contact form and the history screens it opens. */
public class EltetecContactHistoryTest extends EltetecTestBase {
    /**
     * The contact activity most recently opened by openContact; id, pick and tap all read from it,
     * so openContact must run before any of them.
     */
    private EltetecContactActivity contact;

    /**
     * Resolves a view id by its resource name in the contact activity's package; an unknown name
     * yields 0, and the later findViewById then returns null.
     */
    private int id(String name) {
        return contact.getResources().getIdentifier(name, "id", contact.getPackageName());
    }

    /**
     * Clicks the row at position in the list of the most recently shown dialog, so it must follow
     * the tap that opened that dialog.
     */
    private void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(id("listview_eltetec"));
        // A ListView only creates child rows after measure and layout, and without a window
        // Robolectric does neither, so getChildAt would return null; a 300 by 600 box lays out
        // every row that fits in 600 pixels.
        list.measure(0, 0);
        list.layout(0, 0, 300, 600);
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private void tap(String name) {
        contact.findViewById(id(name)).performClick();
    }

    private ActivityController<EltetecContactActivity> openContact() {
        return openContact(true, DisplayOption.TYPE_DEFAULT);
    }

    /**
     * Starts the offerwall as the app does, then points the returned intent at the contact screen.
     * Orientation and type are set after openAsApp because openAsApp replaces the singleton's user
     * info with fresh params. The user info extra is read after those setters, so it carries them.
     */
    private ActivityController<EltetecContactActivity> openContact(boolean portrait, int type) {
        Intent intent = openAsApp().setClass(host, EltetecContactActivity.class);
        EltetecOfferwall.getInstance().setOrientation(portrait);
        EltetecOfferwall.getInstance().setOfferwallType(type);
        intent.putExtra(IntentKeys.EXTRA_USER_INFO, EltetecOfferwall.getInstance().getUserInfo());
        ActivityController<EltetecContactActivity> controller = Robolectric.buildActivity(EltetecContactActivity.class, intent).setup();
        contact = controller.get();
        return controller;
    }

    /**
     * The confirm button reports the first missing item in a fixed order: type, then ad, then
     * question text, then agreement to the terms. Only when all four are present does the screen
     * finish.
     */
    @Test
    public void contactValidatesAndSubmits() throws Exception {
        // A joined offer has to exist on the server for the ad picker to list anything.
        join("A200");
        openContact();
        // The ad list loads asynchronously, and until it is non-null the ad picker has nothing to
        // show.
        await(() -> contact.csInfo.getAdList() != null);
        tap("text_eltetec_offerwall_question_confirm");
        assertEquals(contact.getString(R.string.eltetec_please_select_type), ShadowToast.getTextOfLatestToast());

        tap("text_eltetec_offerwall_question_type");
        pick(1);
        tap("text_eltetec_offerwall_question_confirm");
        assertEquals(contact.getString(R.string.eltetec_please_select_ad), ShadowToast.getTextOfLatestToast());
        tap("text_eltetec_offerwall_question_ad");
        pick(0);
        // Picking row 0 puts that ad's title, which the server returns for A200, into the ad
        // field.
        assertEquals("오늘의 뉴스", ((TextView) contact.findViewById(id("text_eltetec_offerwall_question_ad"))).getText().toString());

        ((EditText) contact.findViewById(id("edit_eltetec_offerwall_question_name"))).setText("홍길동");
        ((EditText) contact.findViewById(id("edit_eltetec_offerwall_question_phone"))).setText("01012345678");
        ((EditText) contact.findViewById(id("edit_eltetec_offerwall_question_email"))).setText("a@b.c");
        tap("text_eltetec_offerwall_question_confirm");
        assertEquals(contact.getString(R.string.eltetec_please_insert_question), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(id("edit_eltetec_offerwall_question"))).setText("적립이 안 됐어요");
        tap("text_eltetec_offerwall_question_confirm");
        assertEquals(contact.getString(R.string.eltetec_please_agree_term), ShadowToast.getTextOfLatestToast());
        tap("layout_eltetec_offerwall_question_term");
        tap("text_eltetec_offerwall_question_confirm");
        // Submission goes through the server, so the test polls until the activity finishes before
        // it reads the completion toast.
        await(contact::isFinishing);
        assertEquals(contact.getString(R.string.eltetec_offerwall_question_complete), ShadowToast.getTextOfLatestToast());
        // The ad chosen in the picker is the one stored in csInfo for the submitted question.
        assertEquals("A200", contact.csInfo.getAdId());
    }

    /**
     * With no join for this user, the ad picker has nothing to offer. Choosing type 1 then makes
     * confirm refuse, because no joined ad exists to attach.
     */
    @Test
    public void missingLeakIsRefusedWithoutJoinedAds() {
        openContact();
        await(() -> contact.csInfo.getAdList() != null);
        tap("text_eltetec_offerwall_question_ad");
        assertEquals(contact.getString(R.string.eltetec_not_found_question_ad), ShadowToast.getTextOfLatestToast());
        tap("text_eltetec_offerwall_question_type");
        pick(1);
        tap("text_eltetec_offerwall_question_confirm");
        assertEquals(contact.getString(R.string.eltetec_offerwall_question_joined_ad_not_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two joins give two history rows. The portrait default screen opens EltetecHistoryActivity
     * for a result, and landscape opens the landscape variant. The ticket type opens the ticket
     * history with a plain start.
     */
    @Test
    public void historyListsJoinsAndItsCloseEndsContact() throws Exception {
        join("A100");
        join("A300");
        openContact();
        tap("text_eltetec_question_history");
        // The history is started for a result, so it is read from the for-result queue, not from
        // getNextStartedActivity.
        Intent intent = shadowOf(contact).getNextStartedActivityForResult().intent;
        assertEquals(EltetecHistoryActivity.class.getName(), intent.getComponent().getClassName());
        EltetecHistoryActivity history = Robolectric.buildActivity(EltetecHistoryActivity.class, intent).setup().get();
        ListView rows = history.findViewById(R.id.eltetec_history_list);
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        history.findViewById(R.id.eltetec_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // Robolectric does not route the history's result back on its own, so it is delivered by
        // hand with the same intent. Receiving RESULT_OK makes the contact screen finish.
        shadowOf(contact).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(contact.isFinishing());

        // Landscape opens the landscape history; a ticket offerwall its ticket history.
        openContact(false, DisplayOption.TYPE_DEFAULT);
        tap("text_eltetec_question_history");
        assertEquals(EltetecHistoryLandScapeActivity.class.getName(), shadowOf(contact).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // In ticket mode the title bar shows the question title string.
        openContact(true, DisplayOption.TYPE_TICKET);
        assertEquals(contact.getString(R.string.eltetec_offerwall_question_title),
                ((TextView) contact.findViewById(id("text_eltetec_title_bar"))).getText().toString());
        tap("text_eltetec_question_history");
        // The ticket history is started without a result, so it is read from the plain
        // started-activity queue.
        Intent ticket = shadowOf(contact).getNextStartedActivity();
        assertEquals(EltetecOfferwallTicketHistoryActivity.class.getName(), ticket.getComponent().getClassName());
        EltetecOfferwallTicketHistoryActivity ticketHistory = Robolectric.buildActivity(EltetecOfferwallTicketHistoryActivity.class, ticket).setup().get();
        ListView ticketRows = ticketHistory.findViewById(R.id.eltetec_history_list);
        await(() -> ticketRows.getAdapter() != null);
        assertEquals(2, ticketRows.getAdapter().getCount());
        // The ticket history stays open after it loads its two rows.
        assertFalse(ticketHistory.isFinishing());
    }
}

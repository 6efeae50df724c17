/*
 * Robolectric tests walk the default ticket flow from the app's call through terms, main screen,
 * coupon list, coupon detail, phone authentication and result. Each step finds the next screen's
 * intent and builds that screen from it. The flow ends back on the main screen with a reloaded
 * balance. A second test covers the menu's help, web page, contact and history entries, with
 * history filtering by use. A subclass with a header-only layout checks that the result screen
 * still works without its confirm card.
 */
package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AgreementPreferences;
import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.ui.common.web.EltetecWebViewActivity;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.ticket.custom.basic.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The default ticket flow from the app's call, its menu, help and history. */
public class EltetecDefaultTicketTest extends TicketTestBase {
    /**
     * Reads the message of the most recent AlertDialog; if none has been shown,
     * getLatestAlertDialog yields null and the shadow lookup fails.
     */
    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The view showing the text, searched through the tree. */
    private static View find(View view, String text) {
        // Depth-first, pre-order search that returns the first TextView whose text equals the
        // string, or null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop runs only for ViewGroups, because the instanceof test is part of its condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The held balance is 3,000P. The movie coupon needs more, so its confirm shows a message
     * naming the balance and starts nothing. The Americano passes through authentication, where a
     * short number is refused and a dashed one accepted, and the main screen then reloads to
     * 1,500P.
     */
    @Test
    public void termsMainCouponDetailAuthResult() {
        EltetecDefaultTicketTermActivity term = start(EltetecDefaultTicketTermActivity.class, openAsApp(DisplayOption.TYPE_TICKET));
        TextView content = term.findViewById(R.id.eltetec_term_content);
        await(() -> content.getText().length() > 0);
        // OK needs both boxes.
        ((AppCompatCheckBox) term.findViewById(R.id.eltetec_check2)).setChecked(true);
        term.findViewById(R.id.eltetec_term_ok).performClick();
        // With only the second box checked, OK shows the warning and the terms screen stays open.
        assertEquals(term.getString(R.string.eltetec_offerwall_ticket_term_waring), lastMessage());
        assertFalse(term.isFinishing());
        ((AppCompatCheckBox) term.findViewById(R.id.eltetec_check1)).setChecked(true);
        term.findViewById(R.id.eltetec_term_ok).performClick();
        assertTrue(term.isFinishing());
        // The agreement is stored, which is why the next test can skip the terms by setting this
        // flag itself.
        assertTrue(AgreementPreferences.getInstance().isTermsAgreed(term));

        ActivityController<EltetecDefaultTicketActivity> mainController = Robolectric.buildActivity(EltetecDefaultTicketActivity.class, next(term)).setup();
        EltetecDefaultTicketActivity main = mainController.get();
        RecyclerView preview = main.findViewById(R.id.eltetec_recycler);
        // Four of the five coupons, then the "more" item.
        row(preview, 5, 0);
        assertEquals("3,000P", ((TextView) main.findViewById(R.id.eltetec_point)).getText().toString());
        row(preview, 5, 4).performClick();
        EltetecDefaultTicketCouponActivity coupons = start(EltetecDefaultTicketCouponActivity.class, next(main));
        row(coupons.findViewById(R.id.eltetec_recycler), 5, 4).performClick();
        Intent detailIntent = next(coupons);
        // The coupon list passes the held balance of 3000 to the detail screen as an extra.
        assertEquals(3000, detailIntent.getIntExtra("ELTETEC_OFFERWALL_TICKET_POINT", 0));
        EltetecDefaultTicketCouponDetailActivity movie = start(EltetecDefaultTicketCouponDetailActivity.class, detailIntent);
        await(() -> "Movie ticket".contentEquals(((TextView) movie.findViewById(R.id.eltetec_name)).getText()));
        // 9,000 tickets are more than the 3,000 held.
        movie.findViewById(R.id.eltetec_confirm).performClick();
        assertTrue(lastMessage().contains("3,000P"));
        // The refused exchange starts no other screen.
        assertEquals(null, next(movie));

        row(preview, 5, 0).performClick();
        EltetecDefaultTicketCouponDetailActivity detail = start(EltetecDefaultTicketCouponDetailActivity.class, next(main));
        await(() -> "Americano (Tall)".contentEquals(((TextView) detail.findViewById(R.id.eltetec_name)).getText()));
        detail.findViewById(R.id.eltetec_confirm).performClick();
        EltetecDefaultTicketAuthActivity auth = start(EltetecDefaultTicketAuthActivity.class, next(detail));
        await(() -> "1,500P".contentEquals(((TextView) auth.findViewById(R.id.eltetec_point)).getText()));
        ((EditText) auth.findViewById(R.id.eltetec_phone)).setText("0101234");
        auth.findViewById(R.id.eltetec_confirm).performClick();
        // A phone number of 0101234 is refused with the phone error dialog.
        assertEquals(auth.getString(R.string.eltetec_offerwall_ticket_auth_phone_error), lastMessage());
        ((EditText) auth.findViewById(R.id.eltetec_phone)).setText("010-1234-5678");
        auth.findViewById(R.id.eltetec_confirm).performClick();
        // The exchange is sent to the server, so the test waits for the authentication screen to
        // finish.
        await(auth::isFinishing);

        EltetecDefaultTicketAuthResultActivity result = start(EltetecDefaultTicketAuthResultActivity.class, next(auth));
        result.findViewById(R.id.eltetec_confirm).performClick();
        Intent back = next(result);
        assertEquals(EltetecDefaultTicketActivity.class.getName(), back.getComponent().getClassName());
        // The main screen is reopened with CLEAR_TOP, so the existing instance receives the intent
        // in place of a new copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back on the main screen the balance is reloaded.
        mainController.newIntent(back);
        // Delivering the intent to the existing main screen makes it read the balance again, which
        // is now 1,500P.
        await(() -> "1,500P".contentEquals(((TextView) main.findViewById(R.id.eltetec_point)).getText()));
    }

    /**
     * Terms are agreed beforehand, so the ticket call opens the main screen directly. Menu entries
     * 1, 3, 5 and 2 lead to help, the web screen, contact and history. History shows the single
     * +3,000P row, and the use filter leaves it empty.
     */
    @Test
    public void menuHelpAndFilteredHistory() {
        // Stored for the application context, so it applies to every screen opened from it.
        AgreementPreferences.getInstance().setTermsAgreed(RuntimeEnvironment.getApplication(), true);
        EltetecDefaultTicketActivity main = start(EltetecDefaultTicketActivity.class, openAsApp(DisplayOption.TYPE_TICKET));
        await(() -> "3,000P".contentEquals(((TextView) main.findViewById(R.id.eltetec_point)).getText()));
        main.findViewById(R.id.eltetec_menu).performClick();
        EltetecDefaultTicketMenuActivity menu = start(EltetecDefaultTicketMenuActivity.class, next(main));
        menu.findViewById(R.id.eltetec_include1).performClick();
        EltetecDefaultTicketHelpActivity help = start(EltetecDefaultTicketHelpActivity.class, next(menu));
        // The help text includes the held balance of 3,000P.
        assertTrue(((TextView) help.findViewById(R.id.eltetec_help2_text)).getText().toString().contains("3,000P"));
        menu.findViewById(R.id.eltetec_include3).performClick();
        assertEquals(EltetecWebViewActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.eltetec_include5).performClick();
        assertEquals(EltetecContactActivity.class.getName(), next(menu).getComponent().getClassName());

        menu.findViewById(R.id.eltetec_include2).performClick();
        EltetecDefaultTicketHistoryActivity history = start(EltetecDefaultTicketHistoryActivity.class, next(menu));
        RecyclerView list = history.findViewById(R.id.eltetec_recycler);
        row(list, 1, 0);
        // The one history row is the +3,000P credit.
        assertEquals("+3,000P", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.eltetec_point)).getText().toString());
        // Only the "use" rows: none yet, so the empty view shows.
        history.findViewById(R.id.eltetec_search_filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // The filter's options are found by their visible text inside the dialog's view tree, then
        // the choice is confirmed.
        find(filter.getWindow().getDecorView(), history.getString(R.string.eltetec_offerwall_filter_use)).performClick();
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The filtered reload is asynchronous; nothing has been used yet, so the empty view
        // appears, and the condition label then shows the chosen filter.
        await(() -> history.findViewById(R.id.eltetec_not_found).getVisibility() == View.VISIBLE);
        assertEquals(history.getString(R.string.eltetec_offerwall_filter_use), ((TextView) history.findViewById(R.id.eltetec_condition)).getText().toString());
    }

    /** A result screen whose layout has the header but no confirm card. */
    public static class CardlessResult extends EltetecDefaultTicketAuthResultActivity {
        /**
         * Swaps in the header layout, so views that appear only in the normal layout are absent.
         */
        @Override
        public int getLayoutResId() {
            return R.layout.eltetec_ticket_header;
        }
    }

    /**
     * A result screen started with no intent and no confirm card still sets up, and its back
     * button opens the ticket main screen.
     */
    @Test
    public void resultWithoutConfirmCardOpensAndLeadsBack() {
        CardlessResult result = Robolectric.buildActivity(CardlessResult.class).setup().get();
        result.findViewById(R.id.eltetec_back).performClick();
        assertEquals(EltetecDefaultTicketActivity.class.getName(), next(result).getComponent().getClassName());
    }
}

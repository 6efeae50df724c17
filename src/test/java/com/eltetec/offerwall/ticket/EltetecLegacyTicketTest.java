/*
 * Walks one new user through the ticket offerwall from the entry activity to a sent coupon and
 * back. Each screen is built with start from the Intent the previous screen asked to launch, so
 * the steps must run in this order. The terms screen stores its agreement in PrefStore, and the
 * second trip through the entry reads that flag and goes straight to main. The balance shown on
 * main is 3,000 before the exchange and 2,000 after it.
 */
package com.eltetec.offerwall.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.ticket.*;
import com.eltetec.offerwall.util.pref.PrefStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ticket offerwall's entry, terms with their pages, main with the count popup, coupon sent. */
public class EltetecLegacyTicketTest extends TicketTestBase {
    @Test
    public void termsMainSentAndBack() {
        // A fresh OfferwallParams is set before init, and getUserInfo after init is what the entry
        // Intent carries under "userInfo".
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall.getInstance().init(host, "ELTETEC_APP_KEY", user);
        Intent entry = new Intent(host, EltetecOfferwallTicketActivity.class).putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
        // start also asserts the Intent's target class, so each step checks the routing as well as
        // building the screen.
        EltetecOfferwallTicketActivity router = start(EltetecOfferwallTicketActivity.class, entry);
        // Nothing is agreed yet for this user, so the router must launch the terms screen.
        EltetecOfferwallTicketTermActivity term = start(EltetecOfferwallTicketTermActivity.class, next(router));

        // Confirm with no box ticked only raises the toast and stores nothing.
        term.findViewById(R.id.text_ticket_term_confirm).performClick();
        assertEquals(term.getString(R.string.eltetec_please_agree_term), ShadowToast.getTextOfLatestToast());
        // The personal-info "next" row opens the terms page in the web view rather than ticking
        // the box.
        term.findViewById(R.id.layout_ticket_agree_personal_next).performClick();
        EltetecOfferwallTicketWebview page = start(EltetecOfferwallTicketWebview.class, next(term));
        // The page URL is the idolpick.server property plus a path holding the key passed to init.
        assertEquals(System.getProperty("idolpick.server") + "/eltetec/etc/ELTETEC_APP_KEY/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Both terms ticked one by one make "all".
        term.findViewById(R.id.layout_ticket_agree_offerwall).performClick();
        term.findViewById(R.id.layout_ticket_agree_personal).performClick();
        // The stored flag is what later sends the reopened entry straight to main.
        term.findViewById(R.id.text_ticket_term_confirm).performClick();
        assertTrue(PrefStore.getInstance().getBoolean(term, "ticket_offerwall_terms_agree_key", false));

        EltetecOfferwallTicketMainActivity main = start(EltetecOfferwallTicketMainActivity.class, next(term));
        TextView count = main.findViewById(R.id.text_ticket_main_count);
        // The balance arrives asynchronously and is shown with a thousands separator and the 장
        // suffix.
        await(() -> "3,000장".contentEquals(count.getText()));
        // The popup counts the tickets up, then closes itself.
        Dialog popup = ShadowDialog.getLatestDialog();
        // The total's view is taken while the popup shows and read after it closes, when the
        // count-up has reached its end.
        TextView total = popup.findViewById(R.id.text_ticket_total);
        await(() -> !popup.isShowing());
        assertEquals("3,000장", total.getText().toString());

        ListView coupons = main.findViewById(R.id.listview_ticket_coupon);
        // Coupon row 2 is tapped with an empty phone field, so no exchange is sent.
        coupons.performItemClick(null, 2, 2);
        assertEquals(main.getString(R.string.eltetec_please_insert_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edit_ticket_phone)).setText("01098765432");
        // The same row with a phone number sends the exchange, and main finishing marks that it
        // went through.
        coupons.performItemClick(null, 2, 2);
        await(main::isFinishing);
        EltetecOfferwallTicketSentActivity sent = start(EltetecOfferwallTicketSentActivity.class, next(main));
        sent.findViewById(R.id.text_ticket_start_offerwall).performClick();
        // Agreed now, so the entry goes straight to the main screen.
        EltetecOfferwallTicketActivity again = start(EltetecOfferwallTicketActivity.class, next(sent));
        // Only the target class is checked here, before the Intent is used to build the second
        // main screen.
        Intent reopened = next(again);
        assertEquals(EltetecOfferwallTicketMainActivity.class.getName(), reopened.getComponent().getClassName());
        EltetecOfferwallTicketMainActivity main2 = start(EltetecOfferwallTicketMainActivity.class, reopened);
        // 3,000 − 1,000 = 2,000, so the coupon at row 2 cost 1,000 tickets.
        await(() -> "2,000장".contentEquals(((TextView) main2.findViewById(R.id.text_ticket_main_count)).getText()));
        // Main stays open once the balance is shown; it finishes only after an exchange.
        assertFalse(main2.isFinishing());
    }
}

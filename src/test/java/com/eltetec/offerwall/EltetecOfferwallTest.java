/*
 * Robolectric tests follow the offer list from the app's own call. They cover loading, tab
 * filtering, detail and banner navigation, and the broadcasts sent on success, close and error.
 * They also check how the offerwall type and the bridge flag pick the first screen, and how ticket
 * mode waits for agreement to the terms. assertOnScreen checks each list variant's header height
 * and the window positions of its main parts. Screens started without the data they need must
 * finish themselves.
 */
package com.eltetec.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.model.params.DisplayOption;
import com.eltetec.offerwall.ui.bridge.EltetecBridgeActivity;
import com.eltetec.offerwall.ui.common.web.EltetecWebViewActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;
import com.eltetec.offerwall.ui.custom.comico.EltetecComicoActivity;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarActivity;
import com.eltetec.offerwall.ui.custom.cyworldbar.EltetecCyworldBarDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The offer list from the app's call, its variants and ticket mode, and its banner's web page. */
public class EltetecOfferwallTest extends EltetecTestBase {
    /**
     * The list loads four offers, sends ACTION_SUCCESS and fills the header title from the server.
     * The first tab narrows the list to two offers, and the first row's detail receives app key
     * A200. The bottom banner opens guide.html in the web screen, and destroying the list sends
     * ACTION_CLOSED.
     */
    @Test
    public void appOpensOfferListWithTabsAndBroadcasts() {
        Intent intent = openAsApp();
        assertEquals(EltetecDefaultActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EltetecDefaultActivity> controller = Robolectric.buildActivity(EltetecDefaultActivity.class, intent).setup();
        EltetecDefaultActivity list = controller.get();
        // A dialog is already showing once setup returns.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        RecyclerView recycler = list.findViewById(R.id.eltetec_recycler);
        // The adapter is attached asynchronously, so both a non-null adapter and its count of 4
        // are polled for.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 4);
        assertTrue(broadcastSent(EltetecOfferwall.ACTION_SUCCESS));
        await(() -> "아이돌픽 충전소".contentEquals(((TextView) list.findViewById(R.id.eltetec_header_title)).getText()));

        assertOnScreen(list);

        list.findViewById(R.id.eltetec_tab_first).performClick();
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The adapter count changes at once, but the RecyclerView lays out its rows on a later
        // pass, so the test waits for two child views before it clicks.
        await(() -> recycler.getChildCount() == 2);
        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EltetecDefaultDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A200", detail.getStringExtra("ELTETEC_OFFERWALL_APP_KEY"));

        // The settings' banner opens its page, on the local server, in the SDK's web screen.
        list.findViewById(R.id.eltetec_bottom_banner).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(EltetecWebViewActivity.class.getName(), web.getComponent().getClassName());
        EltetecWebViewActivity page = Robolectric.buildActivity(EltetecWebViewActivity.class, web).setup().get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.eltetec_webview));
        // The expected URL is built from the idolpick.server system property, with
        // /eltetec/etc/guide.html appended.
        assertEquals(System.getProperty("idolpick.server") + "/eltetec/etc/guide.html", webView.getLastLoadedUrl());

        // finish alone does not run the lifecycle in Robolectric, so the controller drives pause,
        // stop and destroy, and ACTION_CLOSED is sent during that teardown.
        list.finish();
        controller.pause().stop().destroy();
        assertTrue(broadcastSent(EltetecOfferwall.ACTION_CLOSED));
    }

    /**
     * Each call to startEltetecOfferwallActivity reads the type set just before it. openAsApp
     * already took its own start off the host's queue, so each getNextStartedActivity here sees
     * only the start that follows it.
     */
    @Test
    public void offerwallTypeChoosesScreen() {
        EltetecOfferwall offerwall = EltetecOfferwall.getInstance();
        openAsApp();
        offerwall.setOfferwallType(DisplayOption.TYPE_CYWORLD_BAR);
        offerwall.startEltetecOfferwallActivity(host);
        Intent cyworld = shadowOf(host).getNextStartedActivity();
        assertEquals(EltetecCyworldBarActivity.class.getName(), cyworld.getComponent().getClassName());
        EltetecCyworldBarActivity bar = Robolectric.buildActivity(EltetecCyworldBarActivity.class, cyworld).setup().get();
        RecyclerView recycler = bar.findViewById(R.id.eltetec_recycler);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 4);
        // This variant's layout has no back view.
        assertFalse(bar.findViewById(R.id.eltetec_back) != null);
        assertOnScreen(bar);
        recycler.getChildAt(0).performClick();
        assertEquals(EltetecCyworldBarDetailActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());

        offerwall.setOfferwallType(DisplayOption.TYPE_COMICO);
        offerwall.startEltetecOfferwallActivity(host);
        Intent comico = shadowOf(host).getNextStartedActivity();
        assertEquals(EltetecComicoActivity.class.getName(), comico.getComponent().getClassName());
        assertOnScreen(Robolectric.buildActivity(EltetecComicoActivity.class, comico).setup().get());

        offerwall.setOfferwallType(DisplayOption.TYPE_DEFAULT);
        // With the default type and showBridge set on the current user info, the bridge screen
        // opens in place of the list.
        offerwall.getUserInfo().getDisplayOption().setShowBridge(true);
        offerwall.startEltetecOfferwallActivity(host);
        assertEquals(EltetecBridgeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Ticket mode opens the terms, and the ticket main once they are agreed.
        offerwall.setOfferwallType(DisplayOption.TYPE_TICKET);
        offerwall.startEltetecOfferwallActivity(host);
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("basic.EltetecDefaultTicketTermActivity"));
        // The agreement is stored for the host's context, and the KT ticket type that follows then
        // skips its terms and opens the ticket main.
        com.eltetec.offerwall.internal.AgreementPreferences.getInstance().setTermsAgreed(host, true);
        offerwall.setOfferwallType(DisplayOption.TYPE_KT_TICKET);
        offerwall.startEltetecOfferwallActivity(host);
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("kt.EltetecKtTicketActivity"));
    }

    /** The header keeps its layout's 56dp; the tabs, the offer rows, the contact bar and the banner lie within the window. */
    private static void assertOnScreen(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.eltetec_recycler);
        await(() -> recycler.getChildCount() > 0);
        View header = list.findViewById(R.id.eltetec_header);
        // 56 dp converted to pixels with the screen density and rounded, so a density of 1.5 gives
        // 84 pixels.
        assertEquals(Math.round(56 * list.getResources().getDisplayMetrics().density), header.getHeight());
        // The decor view's height is the bottom of the window that each part must start above.
        int bottom = list.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.eltetec_tabs, R.id.eltetec_recycler, R.id.eltetec_contact_bottom, R.id.eltetec_bottom_banner}) {
            int[] at = new int[2];
            list.findViewById(id).getLocationInWindow(at);
            // Each part's top edge must lie at or below the header's height and above the window's
            // bottom edge.
            assertTrue(at[1] >= header.getHeight() && at[1] < bottom);
        }
    }

    /**
     * A list with no intent finishes and broadcasts ACTION_ERROR, and so does a web screen with no
     * intent. A detail for an unknown app key asks the server, then shows the server's message in
     * a toast and finishes.
     */
    @Test
    public void screensWithoutTheirDataCloseWithError() {
        EltetecDefaultActivity list = Robolectric.buildActivity(EltetecDefaultActivity.class).setup().get();
        assertTrue(list.isFinishing());
        assertTrue(broadcastSent(EltetecOfferwall.ACTION_ERROR));
        assertTrue(Robolectric.buildActivity(EltetecWebViewActivity.class).setup().get().isFinishing());

        // An unknown offer closes the detail with the server's message.
        Intent intent = openAsApp();
        // The intent from openAsApp keeps its extras and is redirected to the detail screen with
        // an app key the server does not know.
        intent.setClass(host, EltetecDefaultDetailActivity.class).putExtra("ELTETEC_OFFERWALL_APP_KEY", "NOPE");
        EltetecDefaultDetailActivity detail = Robolectric.buildActivity(EltetecDefaultDetailActivity.class, intent).setup().get();
        await(detail::isFinishing);
        assertEquals("no such offer", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

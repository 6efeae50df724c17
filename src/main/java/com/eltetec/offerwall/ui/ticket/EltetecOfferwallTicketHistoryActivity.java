/*
 * Fills the shared history screen with ticket history. loadHistory asks ProductLoader for this
 * user's history and turns each PurchaseHistory into a three-string row for showRows. Errors go to
 * showError with the loader's code and message.
 */
package com.eltetec.offerwall.ui.ticket;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.model.product.PurchaseHistory;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.utils.loader.ProductLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of a ticket offerwall (offer_history): what was received and exchanged, with its
 * state.
 */
public class EltetecOfferwallTicketHistoryActivity extends EltetecHistoryActivity {
    @Override
    public int getTitleRes() {
        return R.string.eltetec_offerwall_history_ticket;
    }

    @Override
    public void loadHistory() {
        new ProductLoader(this, new ProductLoader.ProductCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                List<String[]> rows = new ArrayList<String[]>();
                // The callback gets an untyped result, and this cast expects an ArrayList of
                // PurchaseHistory from requestHistory.
                for (PurchaseHistory history : (ArrayList<PurchaseHistory>) result) {
                    // Each row holds the title and status joined by a middle dot, then the
                    // registration date, then the description. For example, title "Coffee" with
                    // status "Done" gives "Coffee · Done".
                    rows.add(new String[]{history.getTitle() + " · " + history.getStatus(), history.getRegDate(), history.getDesc()});
                }
                showRows(rows);
            }

            @Override
            public void onResultWithExtra(Object item, Object extra) {
            }

            @Override
            public void onError(int errorCode, String jsonmsg) {
                showError(errorCode, jsonmsg);
            }
        }).requestHistory(userInfo);
    }
}

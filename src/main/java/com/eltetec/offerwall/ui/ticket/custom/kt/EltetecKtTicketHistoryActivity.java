/*
 * Customizes the ticket history screen by supplying its layout and header label. It also builds
 * the search dialog from its own title and confirm strings, and it sends the target intent to the
 * contact intent.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketHistoryActivity;

/**
 * 티켓 내역 화면.
 * 헤더 문구, 레이아웃과 검색 다이얼로그를 지정한다.
 */
public class EltetecKtTicketHistoryActivity extends EltetecDefaultTicketHistoryActivity {

    @Override
    public Intent createTargetIntent(Context context) {
        return createContactIntent();
    }

    @Override
    public void updateHeader() {
        // The label is set after super.updateHeader, so this text is the one left showing.
        super.updateHeader();
        myPointText.setText(R.string.eltetec_offerwall_kt_ticket_my_point);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_history_kt;
    }

    @Override
    public Dialog createSearchDialog() {
        return buildFilterDialog(0, R.string.eltetec_offerwall_kt_ticket_history_search, R.string.eltetec_offerwall_kt_ticket_history_search_confirm);
    }
}

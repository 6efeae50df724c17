/*
 * Customizes the ticket term agreement screen with a fixed ticket id and its own layout. After
 * agreement it moves on to EltetecKtTicketActivity, with the first checkbox hidden and already
 * ticked.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketTermActivity;

/**
 * 티켓 이용 약관 동의 화면.
 * 약관 ID를 "910913"으로 지정한다.
 */
public class EltetecKtTicketTermActivity extends EltetecDefaultTicketTermActivity {

    @Override
    public String getTicketId() {
        return "910913";
    }

    @Override
    public Intent createNextIntent(Context context) {
        return new Intent(context, EltetecKtTicketActivity.class);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // It is hidden and pre-checked, so the user never sees or toggles this agreement.
        getCheckBox1(this).setVisibility(View.GONE);
        getCheckBox1(this).setChecked(true);
        // The subtitle format string is filled with getTitleText().
        termContent.setText(getString(R.string.eltetec_offerwall_kt_ticket_term_sub_title, getTitleText()));
    }

    @Override
    public int getTermsLayoutId() {
        return R.layout.eltetec_activity_ticket_term_kt;
    }
}

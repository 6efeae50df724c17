/*
 * Configures the base terms screen with its layout, a fixed ticket ID, and the default ticket
 * screen as the next step.
 */
package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketTermActivity;

/**
 * 기본 티켓 약관 화면 Activity 입니다.
 */
public class EltetecDefaultTicketTermActivity extends EltetecBaseTicketTermActivity {

    @Override
    public Intent createNextIntent(Context context) {
        return new Intent(context, EltetecDefaultTicketActivity.class);
    }

    @Override
    public int getTermsLayoutId() {
        return R.layout.eltetec_activity_ticket_term;
    }

    @Override
    public String getTicketId() {
        // Returns a fixed literal, so every instance reports the same ID whatever its intent
        // extras hold.
        return "910693";
    }
}

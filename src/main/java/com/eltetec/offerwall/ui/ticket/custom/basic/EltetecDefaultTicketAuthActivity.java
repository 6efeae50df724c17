/*
 * Supplies the base ticket authentication screen with its one destination, the default
 * authentication result screen.
 */
package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketAuthActivity;

/**
 * 기본 티켓 인증 화면 Activity 입니다.
 */
public class EltetecDefaultTicketAuthActivity extends EltetecBaseTicketAuthActivity {

    @Override
    public Intent authResultIntent(Context context) {
        // The result screen stays within the default screen set.
        return new Intent(context, EltetecDefaultTicketAuthResultActivity.class);
    }
}

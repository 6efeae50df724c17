/*
 * Maps the base menu screen's two category entries to concrete screens. The first opens the
 * default help screen and the second opens the default history screen.
 */
package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketMenuActivity;

/**
 * 기본 티켓 메뉴 화면 Activity 입니다.
 * 도움말과 내역 화면으로 이동할 Intent를 정의합니다.
 */
public class EltetecDefaultTicketMenuActivity extends EltetecBaseTicketMenuActivity {
    /**
     * Swapping these two overrides swaps which category opens help and which opens history.
     */
    @Override
    public Intent createCategory1Intent(Context context) {
        return new Intent(context, EltetecDefaultTicketHelpActivity.class);
    }

    @Override
    public Intent createCategory2Intent(Context context) {
        return new Intent(context, EltetecDefaultTicketHistoryActivity.class);
    }
}

package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketHistoryActivity;

/**
 * 기본 티켓 내역 화면 Activity 입니다.
 * 기본 화면 레이아웃을 사용합니다.
 */
public class EltetecDefaultTicketHistoryActivity extends EltetecBaseTicketHistoryActivity {

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_history;
    }

    /**
     * History has no onward screen, so this returns null instead of an Intent.
     */
    @Override
    public Intent createTargetIntent(Context context) {
        return null;
    }

    /**
     * The search dialog is the filter dialog that createFilterDialog returns.
     */
    @Override
    public Dialog createSearchDialog() {
        return createFilterDialog();
    }

}

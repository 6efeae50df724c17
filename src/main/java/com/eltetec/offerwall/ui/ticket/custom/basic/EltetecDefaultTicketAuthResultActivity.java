package com.eltetec.offerwall.ui.ticket.custom.basic;

import android.content.Context;
import android.content.Intent;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketAuthResultActivity;

/**
 * 기본 티켓 인증 결과 화면 Activity 입니다.
 * 기본 화면 레이아웃을 사용합니다.
 */
public class EltetecDefaultTicketAuthResultActivity extends EltetecBaseTicketAuthResultActivity {

    /** 결과 화면에서 티켓 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createTargetIntent(Context context) {
        // The result screen leads back to the default ticket screen. Subclasses point this at
        // their own ticket screen.
        return new Intent(context, EltetecDefaultTicketActivity.class);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_auth_result;
    }
}

package com.eltetec.offerwall.ui.ticket.custom.basic;

import com.eltetec.offerwall.ui.ticket.base.EltetecBaseTicketHelpActivity;

/**
 * 기본 티켓 도움말 화면 Activity 입니다.
 */
public class EltetecDefaultTicketHelpActivity extends EltetecBaseTicketHelpActivity {
}

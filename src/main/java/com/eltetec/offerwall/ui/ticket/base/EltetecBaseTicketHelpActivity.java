/*
 * Fixed help screen that tints four cards with the ticket's theme color and fills three help texts
 * with the user's formatted point balance. It uses its own layout and needs no terms. Views are
 * found and the content is bound inside initViews, which onCreate calls before setupListeners.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

public abstract class EltetecBaseTicketHelpActivity extends EltetecCommonTicketActivity {

    /**
     * All four cards are tinted, but text is bound for only three of them.
     */
    private CardView helpCard1, helpCard2, helpCard3, helpCard4;
    private AppCompatTextView helpText1, helpText2, helpText3;

    @Override
    public int getLayoutId() {
        return R.layout.eltetec_activity_ticket_help;
    }

    @Override
    public boolean requiresTerms() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        helpCard1 = findViewById(R.id.eltetec_help1);
        helpCard2 = findViewById(R.id.eltetec_help2);
        helpCard3 = findViewById(R.id.eltetec_help3);
        helpCard4 = findViewById(R.id.eltetec_help4);

        helpText1 = findViewById(R.id.eltetec_help1_text);
        helpText2 = findViewById(R.id.eltetec_help2_text);
        helpText3 = findViewById(R.id.eltetec_help3_text);

        bindHelpContent();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
    }

    // 도움말 화면 문구 설정
    private void bindHelpContent() {
        // titleView comes from the parent class and is set directly here instead of through
        // setTitleRes.
        titleView.setText(R.string.eltetec_offerwall_ticket_menu_category1);

        @ColorInt int themeColor = EltetecUtils.getThemeColor(ticket);
        helpCard1.setCardBackgroundColor(themeColor);
        helpCard2.setCardBackgroundColor(themeColor);
        helpCard3.setCardBackgroundColor(themeColor);
        helpCard4.setCardBackgroundColor(themeColor);

        // The balance is formatted once with the first and second unit endword strings, and the
        // same text is placed into each of the three help strings.
        String point = EltetecUtils.formatPoint(EltetecUtils.getPoint(ticket), getString(R.string.point_unit_endword1), getString(R.string.point_unit_endword2));
        helpText1.setText(getString(R.string.eltetec_offerwall_ticket_help_content1, point));
        helpText2.setText(getString(R.string.eltetec_offerwall_ticket_help_content2, point));
        helpText3.setText(getString(R.string.eltetec_offerwall_ticket_help_content3, point));
    }
}

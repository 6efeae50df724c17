/*
 * Base screen shown after a ticket authentication result that sends the user on to a target screen
 * chosen by the subclass. A tap on the confirm card, a tap on the back button view and the system
 * back action all go through openNextScreen. openNextScreen starts the target with the ticket and
 * then closes this screen. onCreate runs initViews, setupListeners and applyCardColor in that
 * order, so the card is looked up before listeners and color use it.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

public abstract class EltetecBaseTicketAuthResultActivity extends EltetecCommonTicketActivity {
    public CardView confirmCard;

    // 화면 클릭 리스너 연결
    @Override
    public void setupListeners() {
        super.setupListeners();
        // The layout may have no confirm card, so its listener is attached only when the view was
        // found.
        if (confirmCard != null) {
            confirmCard.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    openNextScreen();
                }
            });
        }

        // Tapping back does not just close this screen; like the confirm card, it continues to the
        // next screen.
        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                openNextScreen();
            }
        });
    }

    @Override
    public boolean requiresTerms() {
        return false;
    }


    // 화면 뷰 연결
    @Override
    public void initViews() {
        super.initViews();
        confirmCard = findViewById(R.id.eltetec_confirm);
    }

    // 화면 리소스 선언
    @LayoutRes
    public abstract int getLayoutResId();

    // 화면 진입 대상 클래스 선언
    public abstract Intent createTargetIntent(@NonNull Context context);

    // 레이아웃 ID 반환
    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    // 대상 화면 열기
    public void openNextScreen() {
        Intent intent = createTargetIntent(this);
        // CLEAR_TOP with SINGLE_TOP reuses an existing target instance in the task and removes the
        // screens above it. Then finish() drops this result screen, so going back never returns
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startWithTicket(intent);
        finish();
    }

    // 카드 색상 적용
    public void applyCardColor() {
        @ColorInt int themeColor = EltetecUtils.getThemeColor(ticket);
        if (confirmCard != null) {
            confirmCard.setCardBackgroundColor(themeColor);
        }
    }

    // 뒤로가기 처리
    @Override
    public void onBackPressed() {
        // There is no super call, so the default back behaviour is fully replaced by moving to the
        // next screen.
        openNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
        applyCardColor();
    }
}

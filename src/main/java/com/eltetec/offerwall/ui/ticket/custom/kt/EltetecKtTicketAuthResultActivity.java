/*
 * Shows the coupon issued by a ticket authentication, replacing the default result screen's
 * layout, target and listeners. The TicketResultInfo is read in onCreate and written back in
 * onSaveInstanceState, so it survives recreation. initViews finds the extra views, and
 * applyCardColor fills them and tints them with the ticket's theme color. The menu button opens
 * the contact screen through a result launcher, and a flagged OK result moves on via
 * openNextScreen. The coupon box card opens the coupon box screen.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.ImageLoaderFactory;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.ui.ticket.custom.basic.EltetecDefaultTicketAuthResultActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 커스텀 티켓 인증 결과 화면 Activity 입니다.
 * 기본 인증 결과 화면을 상속받아 결과 정보 표시와 리스너 연결을 처리합니다.
 */
public class EltetecKtTicketAuthResultActivity extends EltetecDefaultTicketAuthResultActivity {

    private FrameLayout shopContainer;
    private AppCompatTextView descText;
    private CardView couponBoxCard;
    private NetworkImageView image;
    private AppCompatTextView nameText;
    private AppCompatTextView pointText;
    private AppCompatTextView payDateText;
    private AppCompatTextView expireDateText;
    private AppCompatTextView couponNumText;
    private AppCompatImageView couponBoxIcon;
    private AppCompatImageView checkImage;
    /**
     * Null when neither the saved state nor the intent carried a result; applyCardColor then skips
     * the card and moves on.
     */
    private TicketResultInfo ticketInfo;
    private ImageLoader imageLoader;
    /**
     * Registered in onCreate and read only when the menu button is clicked, so it is set by then.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * 인증 결과 정보를 화면에 표시하고 색상을 적용합니다.
     * 결과 정보가 없으면 안내 메시지를 보여주고 다음 화면으로 이동합니다.
     */
    @Override
    public void applyCardColor() {
        // With no result to show, the notice dialog appears and the next screen opens at once;
        // none of the views below are touched.
        if (ticketInfo == null) {
            AlertDialogs.create(
                    EltetecKtTicketAuthResultActivity.this,
                    R.string.eltetec_offerwall_kt_ticket_coupon_change_result_confirm
            ).show();
            openNextScreen();
            return;
        }
        shopContainer.setVisibility(View.GONE);
        confirmCard.setVisibility(View.GONE);

        String desc = getString(R.string.eltetec_offerwall_kt_ticket_coupon_detail_desc);
        // The mode-flag overload exists from API 24 (N); older devices fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descText.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            descText.setText(Html.fromHtml(desc));
        }

        image.setImageUrl(ticketInfo.getImageUrl(), imageLoader);
        nameText.setText(ticketInfo.getName());
        // The raw point goes through formatNumber first, then fills the argument of the unit
        // string resource.
        pointText.setText(getString(R.string.eltetec_offerwall_kt_ticket_point_unit, EltetecUtils.formatNumber(ticketInfo.getPoint())));
        payDateText.setText(getString(R.string.eltetec_offerwall_kt_ticket_coupon_box_pay, ticketInfo.getPayDate()));
        expireDateText.setText(getString(R.string.eltetec_offerwall_kt_ticket_coupon_box_expire, ticketInfo.getExpireDate()));
        couponNumText.setText(ticketInfo.getCouponNumber());
        // One color derived from the ticket is shared by the point text, the coupon number and
        // both icons, so they match.
        int iconColor = EltetecUtils.getThemeColor(ticket);
        pointText.setTextColor(iconColor);
        couponNumText.setTextColor(iconColor);
        EltetecUtils.setTintColor(couponBoxIcon, iconColor);
        EltetecUtils.setTintColor(checkImage, iconColor);
    }

    /** 이 화면에서 사용할 레이아웃 리소스 ID를 반환합니다. */
    @Override
    public int getLayoutResId() {
        return R.layout.eltetec_activity_ticket_auth_result_kt;
    }

    /**
     * 저장된 상태 또는 Intent에서 인증 결과 정보를 읽어옵니다.
     * @param savedInstanceState 이전 상태 복원을 위한 번들
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent; the intent is consulted only on a fresh
        // start.
        if (savedInstanceState != null) {
            ticketInfo = (TicketResultInfo) savedInstanceState.getSerializable(TicketResultInfo.KEY_RESULT_INFO);
        } else if (getIntent() != null) {
            ticketInfo = (TicketResultInfo) getIntent().getSerializableExtra(TicketResultInfo.KEY_RESULT_INFO);
        }
        // ticketInfo is set before super.onCreate, so anything the base onCreate calls on this
        // class already sees it.
        super.onCreate(savedInstanceState);
        // registerForActivityResult must run before the activity reaches STARTED; calling it from
        // onCreate meets that rule.
        registerResultLauncher();
    }

    /**
     * 인스턴스 상태 저장 시 인증 결과 정보를 번들에 추가합니다.
     * @param outState 상태 저장용 번들
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when present; on restore getSerializable then returns null and the
        // no-result path in applyCardColor applies again.
        if (ticketInfo != null) {
            outState.putSerializable(TicketResultInfo.KEY_RESULT_INFO, ticketInfo);
        }
    }

    /** 티켓 화면으로 이동할 Intent를 생성합니다. */
    @Override
    public Intent createTargetIntent(Context context) {
        return new Intent(context, EltetecKtTicketActivity.class);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        menuButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = createContactIntent();
                // The flag goes with the contact screen, so a result carrying it back tells
                // handleActivityResult to continue.
                intent.putExtra("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX", true);
                // Launched for a result rather than simply started, so the reply reaches
                // handleActivityResult; no launch options are passed.
                resultLauncher.launch(intent, null);
            }
        });

        couponBoxCard.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(EltetecKtTicketAuthResultActivity.this, EltetecKtTicketCouponBoxActivity.class);
                // Marks the coupon box as opened from a ticket flow, so its back navigation
                // reopens the ticket screen before closing.
                intent.putExtra("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX", true);
                startWithTicket(intent);
            }
        });
    }

    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleActivityResult
        );
    }

    private void handleActivityResult(ActivityResult result) {
        // Only an OK result whose extras hold the flag as true advances; a cancelled result,
        // missing data, or a false or absent flag leaves this screen open.
        if (result != null && result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.getExtras() != null && data.getExtras().getBoolean("ELTETEC_OFFERWALL_KT_TICKET_COUPON_BOX")) {
                openNextScreen();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        shopContainer = findViewById(R.id.eltetec_shop);
        descText = findViewById(R.id.eltetec_desc);
        couponBoxCard = findViewById(R.id.eltetec_coupon_box);
        image = findViewById(R.id.eltetec_image);
        nameText = findViewById(R.id.eltetec_name);
        pointText = findViewById(R.id.eltetec_point);
        payDateText = findViewById(R.id.eltetec_pay_date);
        expireDateText = findViewById(R.id.eltetec_expire_date);
        couponNumText = findViewById(R.id.eltetec_coupon_num);
        couponBoxIcon = findViewById(R.id.eltetec_coupon_box_icon);
        checkImage = findViewById(R.id.eltetec_check_image);
        // applyCardColor hands this loader to the image view, so it relies on initViews having run
        // first.
        imageLoader = ImageLoaderFactory.create(this);
    }
}

/*
 * Collects the user's consent to two documents, an offerwall agreement and a personal-information
 * policy, before the ticket main screen can open. Three boolean flags hold the state. The two
 * document rows toggle their own flag, while the all row can only set its flag. After every tap,
 * refreshViews reconciles the flags and repaints the check images and the confirm button. Each
 * document row has a separate link that opens its page in EltetecOfferwallTicketWebview, addressed
 * by the app key. Confirm is accepted only when the all flag is set; it then records a boolean
 * preference and replaces this screen with EltetecOfferwallTicketMainActivity.
 */
package com.eltetec.offerwall.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.util.pref.PrefStore;
import com.eltetec.offerwall.ui.StandardActivity;

public class EltetecOfferwallTicketTermActivity extends StandardActivity {
    public static final String TAG = EltetecOfferwallTicketTermActivity.class.getSimpleName();

    public OfferwallParams userInfo;

    /**
     * After each refreshViews call, agreeAll is true exactly when both individual flags are true.
     */
    public boolean agreeAll;
    public boolean agreeOfferwall;
    public boolean agreePersonal;

    /**
     * Kept as fields because refreshViews repaints them after each tap; they are assigned in
     * initViews, before any click can reach refreshViews.
     */
    public ImageView agreeAllCheck;
    public ImageView agreeOfferwallCheck;
    public ImageView agreePersonalCheck;

    public TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are not written to the saved state, so a recreated screen starts with nothing
        // agreed even though userInfo is restored.
        userInfo = null;

        agreeAll = false;
        agreeOfferwall = false;
        agreePersonal = false;

        if (savedInstanceState != null) {
            userInfo = (OfferwallParams) savedInstanceState.getSerializable("userInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userInfo = (OfferwallParams) intent.getSerializableExtra("userInfo");
            }
        }

        // Without params there is no main color or app key for the views and links, so the screen
        // closes before inflating its layout.
        if (userInfo == null) {
            showToast(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
        } else {
            setContentView(getResources().getIdentifier("activity_eltetec_ticket_term", "layout", getPackageName()));

            initViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
    }
    /**
     * Every resource here is looked up by name with getIdentifier at runtime, and userInfo must be
     * non-null because its display color and app key are read directly.
     */
    private void initViews() {
        setTitleBar(userInfo.getDisplayInfo().getMainColor(), getString(getResources().getIdentifier("eltetec_ticket_term_title", "string", getPackageName())));

        TextView textTicketTermHeader = findViewById(getResources().getIdentifier("text_ticket_term_header", "id", getPackageName()));
        textTicketTermHeader.setText(getResources().getIdentifier("eltetec_ticket_term_please_agree", "string", getPackageName()));

        RelativeLayout layoutTicketAgreeAll = findViewById(getResources().getIdentifier("layout_ticket_agree_all", "id", getPackageName()));
        // Tapping the all row only ever sets agreeAll. refreshViews then forces both individual
        // flags on, and tapping the row again leaves everything checked.
        layoutTicketAgreeAll.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                agreeAll = true;

                refreshViews();
            }
        });

        agreeAllCheck = findViewById(getResources().getIdentifier("image_ticket_agree_all", "id", getPackageName()));

        TextView textTicketAgreeAll = findViewById(getResources().getIdentifier("text_ticket_agree_all", "id", getPackageName()));
        textTicketAgreeAll.setTextColor(userInfo.getDisplayInfo().getMainColor());

        RelativeLayout layoutTicketAgreeOfferWall = findViewById(getResources().getIdentifier("layout_ticket_agree_offerwall", "id", getPackageName()));
        layoutTicketAgreeOfferWall.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unchecking either document also drops agreeAll, while checking it restores
                // agreeAll only if the other flag is already on. Example: personal on and
                // offerwall off; a tap on offerwall makes both true, and refreshViews then sets
                // agreeAll.
                agreeOfferwall = !agreeOfferwall;

                if (!agreeOfferwall) {
                    agreeAll = false;
                }

                refreshViews();
            }
        });

        TextView textTicketAgreeOfferWall = findViewById(getResources().getIdentifier("text_ticket_agree_offerwall", "id", getPackageName()));
        textTicketAgreeOfferWall.setText(getResources().getIdentifier("eltetec_ticket_term_offerwall", "string", getPackageName()));

        LinearLayout layoutTicketAgreeOfferwallNext = findViewById(getResources().getIdentifier("layout_ticket_agree_offerwall_next", "id", getPackageName()));
        // Opening the document page changes no flag; the user still has to tap the row itself to
        // agree.
        layoutTicketAgreeOfferwallNext.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(EltetecOfferwallTicketTermActivity.this, EltetecOfferwallTicketWebview.class);

                intent.putExtra("userInfo", userInfo);

                intent.putExtra("title", getString(getResources().getIdentifier("eltetec_ticket_term_offerwall_non_header", "string", getPackageName())));
                // The page address is built from the app key, so each integrating app points at
                // its own agreement page. The personal link below follows the same pattern with a
                // different page.
                intent.putExtra("url", String.format("https://terms.example/etc/%s/agree.html", userInfo.getAppKey()));
                startActivity(intent);
            }
        });

        agreeOfferwallCheck = findViewById(getResources().getIdentifier("image_ticket_agree_offerwall", "id", getPackageName()));

        RelativeLayout layoutTicketAgreePersonal = findViewById(getResources().getIdentifier("layout_ticket_agree_personal", "id", getPackageName()));
        layoutTicketAgreePersonal.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same toggle rule as the offerwall row: unchecking clears agreeAll.
                agreePersonal = !agreePersonal;

                if (!agreePersonal) {
                    agreeAll = false;
                }

                refreshViews();
            }
        });

        LinearLayout layoutTicketAgreePersonalNext = findViewById(getResources().getIdentifier("layout_ticket_agree_personal_next", "id", getPackageName()));
        layoutTicketAgreePersonalNext.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(EltetecOfferwallTicketTermActivity.this, EltetecOfferwallTicketWebview.class);

                intent.putExtra("userInfo", userInfo);

                intent.putExtra("title", getString(getResources().getIdentifier("eltetec_ticker_term_personal_non_header", "string", getPackageName())));
                intent.putExtra("url", String.format("https://terms.example/etc/%s/privacy.html", userInfo.getAppKey()));
                startActivity(intent);
            }
        });

        agreePersonalCheck = findViewById(getResources().getIdentifier("image_ticket_agree_personal", "id", getPackageName()));

        TextView textTicketTermCancel = findViewById(getResources().getIdentifier("text_ticket_term_cancel", "id", getPackageName()));
        // Cancel closes the screen without writing the preference.
        textTicketTermCancel.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        confirmButton = findViewById(getResources().getIdentifier("text_ticket_term_confirm", "id", getPackageName()));
        confirmButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // agreeAll is the only gate, and refreshViews keeps it in step with the two
                // individual flags.
                if (agreeAll) {
                    Logger.info(TAG, "onSingleClick:");

                    // Records consent under this preference key. This screen only ever writes
                    // true, and nothing here reads the value back.
                    PrefStore.getInstance().putBoolean(EltetecOfferwallTicketTermActivity.this, "ticket_offerwall_terms_agree_key", true);

                    // The main screen receives the same params and this screen finishes, so
                    // pressing back does not return to the terms.
                    Intent intent = new Intent(EltetecOfferwallTicketTermActivity.this, EltetecOfferwallTicketMainActivity.class);

                    intent.putExtra("userInfo", userInfo);

                    startActivity(intent);
                    finish();

                    Logger.info(TAG, "onSingleClick:2");
                } else {
                    showToast(getResources().getIdentifier("eltetec_please_agree_term", "string", getPackageName()), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void refreshViews() {
        // The reconciliation runs first so the painting below sees consistent flags. Example:
        // after agreeing to both rows one at a time, both individual flags are true, so agreeAll
        // becomes true and the all check and the confirm button light up without a tap on the all
        // row.
        if (agreeAll || (agreeOfferwall && agreePersonal)) {
            agreeAll = agreeOfferwall = agreePersonal = true;
        }

        if (agreeAll) {
            agreeAllCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_on", "drawable", getPackageName()));
        } else {
            agreeAllCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_off", "drawable", getPackageName()));
        }

        if (agreeOfferwall) {
            agreeOfferwallCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_on", "drawable", getPackageName()));
        } else {
            agreeOfferwallCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_off", "drawable", getPackageName()));
        }

        if (agreePersonal) {
            agreePersonalCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_on", "drawable", getPackageName()));
        } else {
            agreePersonalCheck.setImageResource(getResources().getIdentifier("ic_eltetec_ticket_check_off", "drawable", getPackageName()));
        }

        // Confirm shows white text on the main color when a tap will be accepted, and the
        // before-confirm and gray colors otherwise. The click handler still checks agreeAll
        // itself.
        if (agreeAll) {
            confirmButton.setTextColor(getResources().getColor(getResources().getIdentifier("eltetec_default_white", "color", getPackageName())));
            confirmButton.setBackgroundColor(userInfo.getDisplayInfo().getMainColor());
        } else {
            confirmButton.setTextColor(getResources().getColor(getResources().getIdentifier("eltetec_ticket_before_confirm", "color", getPackageName())));
            confirmButton.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_ticket_cancel_gray", "color", getPackageName())));
        }
    }
}

/*
 * Routes into the ticket offerwall. It reads the OfferwallParams extra and checks the terms-agreed
 * flag stored in PrefStore. It then forwards the params to the main screen or the terms screen,
 * and it finishes itself in every case.
 */
package com.eltetec.offerwall.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.StandardActivity;
import com.eltetec.offerwall.util.pref.PrefStore;

/**
 * Entry of the ticket offerwall: the terms screen until the terms are agreed, then the ticket main
 * screen. It needs the OfferwallParams under "userInfo" and passes them on.
 */
public class EltetecOfferwallTicketActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OfferwallParams userInfo = (OfferwallParams) getIntent().getSerializableExtra("userInfo");
        if (userInfo == null) {
            showToast(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
        } else {
            // The flag defaults to false, so a first launch, or a launch after the preferences are
            // cleared, goes to the terms screen.
            boolean agreed = PrefStore.getInstance().getBoolean(this, "ticket_offerwall_terms_agree_key", false);
            Intent intent = new Intent(this, agreed ? EltetecOfferwallTicketMainActivity.class : EltetecOfferwallTicketTermActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        }
        // Both branches reach this line, so the activity never stays on the back stack, even when
        // the params are missing and only a toast is shown.
        finish();
    }
}

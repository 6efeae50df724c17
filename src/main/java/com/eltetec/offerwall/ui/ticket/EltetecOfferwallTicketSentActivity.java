/*
 * Shows a confirmation screen after a ticket coupon is sent, themed with the main color from the
 * OfferwallParams it receives. The params come from the saved state on recreation or from the
 * launching intent's "userInfo" extra. Without them the screen shows a toast and closes. Its
 * single button reopens the ticket screen with the same params and finishes this one.
 */
package com.eltetec.offerwall.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.ui.StandardActivity;

public class EltetecOfferwallTicketSentActivity extends StandardActivity {

    public OfferwallParams userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle exists only on recreation, so it takes precedence over the intent, which
        // still holds the original extra.
        if (savedInstanceState != null) {
            userInfo = (OfferwallParams) savedInstanceState.getSerializable("userInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userInfo = (OfferwallParams) intent.getSerializableExtra("userInfo");
            }
        }

        if (userInfo == null) {
            showToast(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
        } else {
            setContentView(getResources().getIdentifier("activity_eltetec_ticket_coupon_sent_whowho", "layout", getPackageName()));

            setTitleBar(userInfo.getDisplayInfo().getMainColor(), getString(getResources().getIdentifier("eltetec_coupon_sent", "string", getPackageName())));


            TextView backBtn = findViewById(getResources().getIdentifier("text_ticket_start_offerwall", "id", getPackageName()));
            backBtn.setText(getResources().getIdentifier("eltetec_ticket_history_start_offerwall", "string", getPackageName()));
            backBtn.setTextColor(userInfo.getDisplayInfo().getMainColor());
            // Finishing after starting the ticket screen takes this confirmation off the back
            // stack, so pressing back from the ticket screen does not return here.
            backBtn.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(EltetecOfferwallTicketSentActivity.this, EltetecOfferwallTicketActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                    finish();
                }
            });

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads, so a recreated instance finds the params.
        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
    }
}

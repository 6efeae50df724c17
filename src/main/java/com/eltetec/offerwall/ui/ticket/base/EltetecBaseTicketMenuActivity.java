/*
 * Builds a five-entry menu screen on top of the shared ticket activity, which has already read the
 * ticket and set this layout by the time onCreate here continues. initViews finds the five
 * included item views, gives each a title and an icon, and sets the toolbar title. setupListeners
 * then wires each item to its destination, so it must run after initViews or the item fields are
 * still null. Items one and two open screens supplied by the subclass and carry the ticket along,
 * items three and four open web pages through EltetecUtils.openUrl, and item five opens the
 * contact screen.
 */
package com.eltetec.offerwall.ui.ticket.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.ticket.base.common.EltetecCommonTicketActivity;

/**
 * Subclasses supply only the two category intents; the layout, titles, icons and the other three
 * destinations are fixed here.
 */
public abstract class EltetecBaseTicketMenuActivity extends EltetecCommonTicketActivity {

    /**
     * Each menu item is an included layout holding its own eltetec_title text view and
     * eltetec_icon image view; these fields are set in initViews and read by the click listeners.
     */
    private View menuItem1;
    private View menuItem2;
    private View menuItem3;
    private View menuItem4;
    private View menuItem5;

    /**
     * Override to provide the screen that corresponds to the first menu item.
     */
    public abstract Intent createCategory1Intent(Context context);

    /**
     * Override to provide the screen that corresponds to the second menu item.
     */
    public abstract Intent createCategory2Intent(Context context);

    /**
     * Returning false makes the shared onCreate skip applying ticket settings before the layout is
     * set, unlike the terms screen.
     */
    @Override
    public boolean requiresTerms() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.eltetec_activity_ticket_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come before setupListeners because the listeners are attached to the item
        // views it finds.
        initViews();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();

        menuItem1 = findViewById(R.id.eltetec_include1);
        menuItem2 = findViewById(R.id.eltetec_include2);
        menuItem3 = findViewById(R.id.eltetec_include3);
        menuItem4 = findViewById(R.id.eltetec_include4);
        menuItem5 = findViewById(R.id.eltetec_include5);

        bindTitles();
        bindIcons();
        // titleView comes from super.initViews and is used here without a null check, so the menu
        // layout must contain eltetec_title.
        titleView.setText(getTitleText());
    }

    /**
     * Each lookup is scoped to one included item, so the shared eltetec_title id resolves to that
     * item's own label rather than the toolbar title.
     */
    private void bindTitles() {
        ((AppCompatTextView) menuItem1.findViewById(R.id.eltetec_title)).setText(R.string.eltetec_offerwall_ticket_menu_category1);
        ((AppCompatTextView) menuItem2.findViewById(R.id.eltetec_title)).setText(R.string.eltetec_offerwall_ticket_menu_category2);
        ((AppCompatTextView) menuItem3.findViewById(R.id.eltetec_title)).setText(R.string.eltetec_offerwall_ticket_menu_category3);
        ((AppCompatTextView) menuItem4.findViewById(R.id.eltetec_title)).setText(R.string.eltetec_offerwall_ticket_menu_category4);
        ((AppCompatTextView) menuItem5.findViewById(R.id.eltetec_title)).setText(R.string.eltetec_offerwall_ticket_menu_category5);
    }

    /**
     * Only items one and two are tinted with the ticket's theme color; items three to five keep
     * the drawable's own colors.
     */
    private void bindIcons() {
        AppCompatImageView icon = menuItem1.findViewById(R.id.eltetec_icon);
        icon.setImageResource(R.drawable.ic_eltetec_ticket_menu1);
        applyIconTint(icon);

        icon = menuItem2.findViewById(R.id.eltetec_icon);
        icon.setImageResource(R.drawable.ic_eltetec_ticket_menu2);
        applyIconTint(icon);

        ((AppCompatImageView) menuItem3.findViewById(R.id.eltetec_icon))
                .setImageResource(R.drawable.ic_eltetec_ticket_menu3);

        ((AppCompatImageView) menuItem4.findViewById(R.id.eltetec_icon))
                .setImageResource(R.drawable.ic_eltetec_ticket_menu4);

        ((AppCompatImageView) menuItem5.findViewById(R.id.eltetec_icon))
                .setImageResource(R.drawable.ic_eltetec_ticket_menu5);
    }

    /**
     * Uses the ticket as read in the shared onCreate, from saved state or from the launching
     * intent.
     */
    private void applyIconTint(AppCompatImageView icon) {
        EltetecUtils.tintImage(icon, EltetecUtils.getThemeColor(ticket));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        menuItem1.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // startWithTicket adds the current ticket as an extra and does nothing for a null
                // intent, so a subclass may return null to leave this item inert.
                startWithTicket(createCategory1Intent(EltetecBaseTicketMenuActivity.this));
            }
        });

        menuItem2.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                startWithTicket(createCategory2Intent(EltetecBaseTicketMenuActivity.this));
            }
        });

        menuItem3.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // The page address is built from a fixed path segment, not from the ticket or
                // getTicketId.
                String url = String.format("https://offerwall.example/etc/%s/agree.html",
                        "YOUR_PUBLISHER_ID"
                );
                EltetecUtils.openUrl(EltetecBaseTicketMenuActivity.this, url);
            }
        });

        menuItem4.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                String url = String.format("https://offerwall.example/etc/%s/privacy.html",
                        "YOUR_PUBLISHER_ID"
                );
                EltetecUtils.openUrl(EltetecBaseTicketMenuActivity.this, url);
            }
        });

        menuItem5.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Calls startActivity directly because createContactIntent already puts the ticket
                // and the contact title and type extras.
                startActivity(createContactIntent());
            }
        });
    }
}

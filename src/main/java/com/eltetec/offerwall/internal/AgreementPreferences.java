/*
 * Stores the ticket-terms agreement flag in a private SharedPreferences file. EltetecOfferwall
 * reads it to choose between the ticket terms screen and the ticket main screen.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;

/**
 * Keeps whether the user agreed to the ticket terms.
 */
public class AgreementPreferences {
    private static final String PREFS = "eltetec_offerwall";
    private static final String KEY_TERMS = "ticket_offerwall_terms_agree_key";
    private static final AgreementPreferences instance = new AgreementPreferences();

    public static AgreementPreferences getInstance() {
        return instance;
    }

    public void setTermsAgreed(Context context, boolean agreed) {
        // apply writes to disk in the background, but isTermsAgreed sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TERMS, agreed).apply();
    }

    public boolean isTermsAgreed(Context context) {
        // Defaults to false, so a fresh install sees the terms first.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TERMS, false);
    }
}

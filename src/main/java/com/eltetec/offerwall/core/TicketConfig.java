/*
 * Holds the key constant of the ticket screens; it equals IntentKeys.EXTRA_KEY.
 */
package com.eltetec.offerwall.core;

import com.eltetec.offerwall.internal.IntentKeys;

public class TicketConfig {
    /** The ticket is saved and restored under one key. */
    public static final String KEY_TICKET_CONFIG = IntentKeys.EXTRA_KEY;
}

package com.eltetec.offerwall.internal;

/** Kind of contact screen a ticket screen opens. */
public enum ContactType {
    contact
}

/*
 * Fetches the ticket terms through TicketCouponManager.request and exposes three LiveData streams:
 * loading is set around the request, error gets any failure, and contentLoaded gets true on a code
 * 0 answer. The answer body itself is never read.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.HashMap;

/**
 * Asks the ticket server for the terms of the user's ticket; true is posted once they can be
 * shown, an error message otherwise.
 */
public class TermsViewModel {
    private final MutableLiveData<Boolean> contentLoaded = new MutableLiveData<>();
    private final MutableLiveData<DialogMessage> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public TermsViewModel(Context context) {
    }

    public void request(Context context, OfferwallParams ticket) {
        // A new empty map on each call, because request adds the ticket's base keys into it.
        TicketCouponManager.request(context, ticket, "ticket/terms", new HashMap<>(), loading, error,
                object -> contentLoaded.setValue(true));
    }

    public LiveData<Boolean> getContentLoaded() {
        return contentLoaded;
    }

    public LiveData<DialogMessage> getError() {
        return error;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }
}

/*
 * Fetches the coupon box from the ticket/box endpoint through the internal request helper of the
 * same name. It exposes the result, the error and the loading state as LiveData for a screen to
 * observe. The helper drives loading and error; this class only turns the item_list array into
 * TicketResultInfo objects in the order the server sent.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.model.params.OfferwallParams;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the coupon box: the coupons the user got by exchanging tickets, newest first.
 */
public class TicketCouponManager {
    private final MutableLiveData<List<TicketResultInfo>> coupons = new MutableLiveData<>();
    private final MutableLiveData<DialogMessage> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public TicketCouponManager(Context context) {
    }

    public void requestCoupons(Context context, OfferwallParams ticket) {
        // Each call sends a new request with no extra parameters, and a later answer overwrites
        // coupons.
        com.eltetec.offerwall.internal.TicketCouponManager.request(context, ticket, "ticket/box", new HashMap<>(), loading, error, object -> {
            List<TicketResultInfo> list = new ArrayList<>();
            // getJSONArray throws JSONException when item_list is missing or isn't an array, so
            // coupons isn't set in that case.
            JSONArray array = object.getJSONArray("item_list");
            for (int i = 0; i < array.length(); i++) {
                list.add(new TicketResultInfo(array.getJSONObject(i)));
            }
            // LiveData.setValue needs the main thread, so the callback must run there.
            coupons.setValue(list);
        });
    }

    public LiveData<List<TicketResultInfo>> getCoupons() {
        return coupons;
    }

    public LiveData<DialogMessage> getError() {
        return error;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }
}

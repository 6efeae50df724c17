/*
 * Wraps every ticket endpoint around one static request helper that merges the ticket's base keys
 * into the parameters, sets a loading flag, parses the JSON answer and hands a code 0 body to a
 * Result callback. The instance methods supply each endpoint's parameters and a callback that
 * parses the body into model objects and posts them to that endpoint's LiveData. Every successful
 * callback also refreshes the point balance, both in the shared OfferwallParams and in myPoint.
 * All instance calls share one loading and one dialogMessage stream, so overlapping requests write
 * to the same flags.
 */
package com.eltetec.offerwall.internal;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.core.TicketResultInfo;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the coupons a ticket can be exchanged for, one coupon, the ticket history and the user's
 * ticket balance, and exchanges a coupon. Results, errors and the loading state are posted to
 * LiveData that the ticket screens observe.
 */
public class TicketCouponManager {
    /** Receives the body of a successful (code 0) answer. */
    public interface Result {
        /**
         * A JSONException thrown here is caught by request and reported as the malformed-answer
         * message.
         */
        void onResult(JSONObject object) throws JSONException;
    }

    private final MutableLiveData<List<CouponItem>> coupons = new MutableLiveData<>();
    private final MutableLiveData<CouponItem> coupon = new MutableLiveData<>();
    private final MutableLiveData<Integer> myPoint = new MutableLiveData<>();
    private final MutableLiveData<TicketHistory> history = new MutableLiveData<>();
    /**
     * Result of the last coupon exchange.
     */
    private final MutableLiveData<TicketResultInfo> authResult = new MutableLiveData<>();
    private final MutableLiveData<DialogMessage> dialogMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public TicketCouponManager(Context context) {
    }

    public void loadCoupons(Context context, OfferwallParams ticket) {
        // point is read before item_list, so if item_list is missing the balance is still updated,
        // coupons keeps its old value and the malformed-answer message is posted.
        request(context, ticket, "ticket/coupons", new HashMap<>(), loading, dialogMessage, object -> {
            updatePoint(ticket, object.getInt("point"));
            List<CouponItem> list = new ArrayList<>();
            JSONArray array = object.getJSONArray("item_list");
            for (int i = 0; i < array.length(); i++) {
                list.add(new CouponItem(array.getJSONObject(i)));
            }
            coupons.setValue(list);
        });
    }

    public void loadCoupon(Context context, OfferwallParams ticket, int index) {
        Map<String, String> params = new HashMap<>();
        // Every parameter travels as a string; index 12 is sent as "12".
        params.put("index", String.valueOf(index));
        request(context, ticket, "ticket/coupon", params, loading, dialogMessage, object -> {
            updatePoint(ticket, object.getInt("point"));
            coupon.setValue(new CouponItem(object.getJSONObject("item")));
        });
    }

    /** offset is the position of the DateFilter, type the code of the ConditionFilter. */
    public void loadHistory(Context context, OfferwallParams ticket, int offset, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("type", String.valueOf(type));
        // offset and type go out as strings, next to the ticket's base keys that request adds.
        request(context, ticket, "ticket/history", params, loading, dialogMessage, object -> {
            updatePoint(ticket, object.getInt("point"));
            List<TicketItem> list = new ArrayList<>();
            JSONArray array = object.getJSONArray("item_list");
            for (int i = 0; i < array.length(); i++) {
                list.add(new TicketItem(array.getJSONObject(i)));
            }
            // History is posted only after every row has parsed; TicketItem uses opt getters, so a
            // row missing a field gets an empty string or 0 instead of failing.
            history.setValue(new TicketHistory(object.getString("start_date"), object.getString("end_date"), list));
        });
    }

    public void exchangeCoupon(Context context, OfferwallParams ticket, int index) {
        // Without a phone number no phone key is sent at all.
        exchangeCoupon(context, ticket, index, null);
    }

    /** Spends the coupon's tickets; the coupon goes to the phone number when one is given. */
    public void exchangeCoupon(Context context, OfferwallParams ticket, int index, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        if (phone != null) {
            params.put("phone", phone);
        }
        request(context, ticket, "ticket/exchange", params, loading, dialogMessage, object -> {
            // The exchange answer names the new balance remind_point, not point.
            updatePoint(ticket, object.getInt("remind_point"));
            authResult.setValue(new TicketResultInfo(object.getJSONObject("result")));
        });
    }

    private void updatePoint(OfferwallParams ticket, int point) {
        // ticket may be null; myPoint is posted either way.
        if (ticket != null) {
            ticket.setPoint(point);
        }
        myPoint.setValue(point);
    }

    /**
     * Sends one ticket request with the ticket's keys. An answer with another code, a failed
     * request or a malformed answer becomes the dialog message.
     */
    public static void request(Context context, OfferwallParams ticket, String endpoint, Map<String, String> params,
                               MutableLiveData<Boolean> loading, MutableLiveData<DialogMessage> error, Result result) {
        final ErrorMessageResolver resolver = new ErrorMessageResolver(context);
        // putAll runs after the caller's entries, so a base key such as pubkey overwrites a caller
        // value of the same name; the caller's map is changed in place.
        if (ticket != null) {
            params.putAll(ticket.getBaseParams(context));
        }
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // Cleared before parsing, so the flag ends false whatever the outcome.
                loading.setValue(false);
                try {
                    JSONObject object = new JSONObject(json);
                    // getInt throws when code is missing or not a number, which lands in the catch
                    // below.
                    int code = object.getInt("code");
                    if (code == 0) {
                        result.onResult(object);
                    } else {
                        // A nonzero code is turned into text by the resolver; optString gives an
                        // empty string when msg is absent.
                        error.setValue(new DialogMessage(resolver.getMessage(code, object.optString("msg"))));
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing code and a JSONException thrown by the Result all
                    // end here, with the fixed code 1007 and no server text.
                    error.setValue(new DialogMessage(resolver.getMessage(1007, null)));
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading.setValue(false);
                error.setValue(new DialogMessage(resolver.getMessage(code, msg)));
            }
        });
        httpRequest.setEndpoint(endpoint);
        httpRequest.setParams(params);
        // Set just before send, so the flag is true while the request is out.
        loading.setValue(true);
        httpRequest.send();
    }

    public LiveData<List<CouponItem>> getCoupons() {
        return coupons;
    }

    public LiveData<CouponItem> getCoupon() {
        return coupon;
    }

    public LiveData<Integer> getMyPoint() {
        return myPoint;
    }

    public LiveData<TicketHistory> getHistory() {
        return history;
    }

    public LiveData<TicketResultInfo> getAuthResult() {
        return authResult;
    }

    public LiveData<DialogMessage> getDialogMessage() {
        return dialogMessage;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }
}

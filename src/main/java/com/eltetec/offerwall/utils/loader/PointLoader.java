/*
 * Queries and spends a user's offerwall points through two endpoints and reports results to an
 * EltetecOfferwallPointListener. requestTotalPoint posts pubkey and usrkey to offer_total_point,
 * and parsePointResponse hands the total to onReceivePoint. requestPointMinus adds minus_point and
 * posts to offer_point_minus, and parseUsePointResponse hands the remaining balance to
 * onResultPoint. Errors reach the listener as text rather than codes: either the server's msg, or
 * a string resource looked up by name for network and JSON failures.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class PointLoader {
    public final static String tag = "i";

    public Context context;
    public EltetecOfferwallPointListener listener;

    public PointLoader(Context context,
                       EltetecOfferwallPointListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestTotalPoint(OfferwallParams parameters) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parsePointResponse(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                // The message is looked up by resource name in the host app's package at runtime,
                // so eltetec_error_network must be defined there.
                listener.onErrorReceivePoint(context.getString(context.getResources().getIdentifier("eltetec_error_network", "string", context.getPackageName())));
            }
        });
        request.setEndpoint("offer_total_point");
        request.setParams(buildParams(parameters));
        request.send();
    }

    /**
     * Only the two keys are sent here, not the base parameters the other loaders use. The map is a
     * new HashMap, so callers may add to it.
     */
    private Map<String, String> buildParams(OfferwallParams parameters) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("pubkey", parameters.getPubKey());
        map.put("usrkey", parameters.getUsrKey());

        return map;
    }

    /**
     * A non-zero code must come with msg; a missing code, msg or total_point all end in the
     * eltetec_error_json string instead.
     */
    private void parsePointResponse(String json) {
        DebugLog.log("parsePoint : json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            if (code == 0) {
                // getInt also accepts a numeric string such as "120" for total_point.
                int point = root.getInt("total_point");
                listener.onReceivePoint(point);
            } else {
                String msg = root.getString("msg");
                listener.onErrorReceivePoint(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onErrorReceivePoint(DebugLog.getStringResource(context, context.getResources(), "eltetec_error_json", "string", context));
        }
    }

    public void requestPointMinus(OfferwallParams parameters,
                                  int minusPoint) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseUsePointResponse(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                // Uses the same name-based lookup as the total request, routed to the spend error
                // callback.
                listener.onErrorResultPoint(context.getString(context.getResources().getIdentifier("eltetec_error_network", "string", context.getPackageName())));
            }
        });
        request.setEndpoint("offer_point_minus");
        request.setParams(buildMinusParams(parameters, minusPoint));
        request.send();
    }

    /**
     * Mirrors parsePointResponse, but reads remind_point, the balance after the deduction, and
     * routes both outcomes to the result callbacks.
     */
    private void parseUsePointResponse(String json) {
        DebugLog.log("parseUsePoint : json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            // A non-zero code without msg, or a zero code without remind_point, ends in the
            // eltetec_error_json text.
            if (code == 0) {
                int point = root.getInt("remind_point");
                listener.onResultPoint(point);
            } else {
                String msg = root.getString("msg");
                listener.onErrorResultPoint(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onErrorResultPoint(DebugLog.getStringResource(context, context.getResources(), "eltetec_error_json", "string", context));
        }
    }

    private Map<String, String> buildMinusParams(OfferwallParams parameters,
                                                 int minusPoint) {
        Map<String, String> params = buildParams(parameters);
        // The amount travels as a decimal string, so 500 becomes "500". No range check is made
        // here, so zero or negative values are sent as given.
        params.put("minus_point", String.valueOf(minusPoint));
        return params;
    }

}

/*
 * Sends two customer-support requests and turns their JSON replies into CsListener calls.
 * requestCsAppList posts the base parameters to offer_cs_app, and parseCsAdList maps each
 * item_list entry to a CsAd. requestCsRegister posts the base parameters plus the form fields from
 * a CsInfo to offer_cs_reg, and parseCs reports success or the server's code and message. Both
 * requests share the context and listener set in the constructor. Failures use fixed codes: 1001
 * for a transport error, 1007 for an unparsable reply, and 1008 for a list reply whose status is
 * not "S".
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.cs.CsAd;
import com.eltetec.offerwall.model.cs.CsInfo;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class CsLoader {
    public final static String tag = "m";

    public Context context;
    public CsListener listener;

    /**
     * Callback target for both requests: onAdListReceived answers requestCsAppList and onSuccess
     * answers requestCsRegister. onError carries either a server code with its msg, or one of the
     * fixed codes with a null message.
     */
    public interface CsListener {
        void onAdListReceived(ArrayList<CsAd> list);
        void onSuccess();
        void onError(int errorCode, String jsonmsg);
    }

    public CsLoader(Context context,
                    CsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestCsAppList(OfferwallParams parameters) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseCsAdList(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                // The transport error's own code and message are dropped, so the listener sees
                // 1001 with null.
                if (listener != null)
                    listener.onError(1001, null);
            }
        });
        request.setEndpoint("offer_cs_app");
        request.setParams(parameters.getBaseParams(context));
        request.send();
    }

    public void requestCsRegister(OfferwallParams parameters,
                                  CsInfo info) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseCs(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                if (listener != null)
                    listener.onError(1001, null);
            }
        });
        request.setEndpoint("offer_cs_reg");
        request.setParams(buildCsParams(parameters, info));
        request.send();
    }

    private void parseCsAdList(String json) {
        DebugLog.log("parseCSAdList : json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            String status = root.getString("status");

            // The register reply is judged by an integer code, but this reply is judged by the
            // string status; any value other than "S" becomes 1008.
            if (status.equals("S")) {
                ArrayList<CsAd> list = new ArrayList<CsAd>();

                // Item parsing failures are swallowed here, so the listener still gets whatever
                // was built before the bad entry. If the third item lacks app_nm, a list of two is
                // delivered; if item_list is absent, an empty list is delivered.
                try {
                    JSONArray array = root.getJSONArray("item_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);

                        CsAd ad = new CsAd(itemObject.getString("appkey"), itemObject.getString("app_nm"));

                        list.add(ad);
                    }
                } catch (JSONException e) {}

                listener.onAdListReceived(list);
            } else {
                listener.onError(1008, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(1007, null);
        }
    }

    /**
     * Adds the form fields to the base parameters. The context key carries the text from
     * getQuestion, not the Android Context.
     */
    private Map<String, String> buildCsParams(OfferwallParams parameters,
                                              CsInfo info) {
        Map<String, String> params = parameters.getBaseParams(context);
        params.put("cate", info.getType());
        params.put("appkey", info.getAdId());
        params.put("usr_nm", info.getName());
        params.put("cs_phone", info.getPhone());
        params.put("cs_email", info.getEmail());
        params.put("context", info.getQuestion());
        return params;
    }

    private void parseCs(String json) {
        DebugLog.log("parseCS : json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");

            // Code 0 is success with no payload. Any other code must come with a msg field, or the
            // reply falls through to 1007.
            if (code == 0) {
                listener.onSuccess();
            } else {
                String msg = root.getString("msg");
                listener.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(1007, null);
        }
    }


}

/*
 * Requests the offer list for one user and parses the JSON reply into OfferItem objects for its
 * listener. requestOfferList posts the user's base params to offer_list through HttpRequest. A
 * network failure reports 1001, a nonzero code reports the server's code and msg, and a reply that
 * does not parse reports 1007.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.internal.OfferItem;
import com.eltetec.offerwall.model.params.OfferwallParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

/**
 * Loads the offers of the offerwall for the user.
 */
public class OfferwallLoader {
    public final static String tag = OfferwallLoader.class.getSimpleName();

    public interface OfferListListener {
        void onOffersLoaded(ArrayList<OfferItem> items);

        /** 1001 network, 1007 bad response, else the server's code and msg. */
        void onError(int errorCode, String msg);
    }

    public Context context;
    public OfferListListener listener;

    public OfferwallLoader(Context context, OfferListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestOfferList(OfferwallParams parameters) {
        HttpRequest request = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                parseOfferList(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error(tag, "volley : error");
                // The Volley message is dropped, so the listener gets 1001 with a null message.
                listener.onError(1001, null);
            }
        });
        request.setEndpoint("offer_list");
        request.setParams(parameters.getBaseParams(context));
        request.send();
    }

    private void parseOfferList(String json) {
        DebugLog.log("parseOfferList : json=", json, tag);
        try {
            JSONObject root = new JSONObject(json);
            // A missing "code" throws JSONException, which ends as error 1007.
            int code = root.getInt("code");
            // 0 means success. Any other code goes to the listener with the server's msg and no
            // items.
            if (code != 0) {
                listener.onError(code, root.getString("msg"));
                return;
            }
            ArrayList<OfferItem> items = new ArrayList<OfferItem>();
            JSONArray array = root.getJSONArray("item_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Every field is required. One missing or mistyped field in any item fails the
                // whole list with 1007 instead of skipping that item.
                items.add(new OfferItem(item.getString("appkey"), item.getString("list_title"), item.getString("icon_img"),
                        item.getInt("coin"), item.getString("point_unit"), item.getInt("list_type"),
                        item.getString("complete_flag").equals("Y")));
            }
            listener.onOffersLoaded(items);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors give the listener 1007 with a null message.
            listener.onError(1007, null);
        }
    }
}

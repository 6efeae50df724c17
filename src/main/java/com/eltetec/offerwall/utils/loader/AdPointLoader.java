/*
 * Posts one request to api/lpoint/adPoint with the publisher key and reads the four ad_coin
 * integers from the reply. A transport error, a non-zero status and unparseable JSON all end in
 * deliverAdPoint with null.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.util.point.model.EltetecAdPointInfo;
import com.eltetec.offerwall.utils.point.EltetecAdPointListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

/**
 * Fetches the four ad point values for a publisher key and always answers the listener with a
 * EltetecAdPointInfo.
 */
public class AdPointLoader {

    public static final String logTag = "c";

    public final Context context;
    public final EltetecAdPointListener listener;

    public AdPointLoader(Context context,EltetecAdPointListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestAdPoint(String pubKey) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                parseAdPoint(json);
            }
            @Override
            public void onError(int errorNo, String msg) {
                Logger.error(getLogTag(), "volley : error");
                deliverAdPoint(null);
            }
        });

        httpRequest.setPath("api/lpoint/adPoint");
        Map<String, String> params = new HashMap<>();
        params.put("pubkey", pubKey);
        params.put("os_flag", "1");
        httpRequest.setParams(params);
        httpRequest.execute();
    }

    private void parseAdPoint(final String json) {
        DebugLog.log("json=", json, logTag);

        try {
            JSONObject object = new JSONObject(json);
            // Only status 0 counts as success. A missing status or ad_coin key, or a non-integer
            // value, throws JSONException and falls to the catch, which also reports zeros. For
            // example, {"status":0,"ad_coin1":5} lacks ad_coin2 to ad_coin4 and yields 0,0,0,0
            // rather than 5,0,0,0.
            if(object.getInt("status") == 0) {
                EltetecAdPointInfo pointInfo = new EltetecAdPointInfo(object.getInt("ad_coin1"), object.getInt("ad_coin2"), object.getInt("ad_coin3"), object.getInt("ad_coin4"));
                deliverAdPoint(pointInfo);
            } else {
                deliverAdPoint(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            deliverAdPoint(null);
        }
    }

    /**
     * Failures never reach the listener as errors. A null info becomes an all-zero
     * EltetecAdPointInfo, so a failure looks the same as four real zeros.
     */
    private void deliverAdPoint(EltetecAdPointInfo info) {
        // With a null listener the result is dropped.
        if(listener != null) {
            if(info == null) {
                listener.onReceivePoint(new EltetecAdPointInfo(0, 0, 0, 0));
            } else {
                listener.onReceivePoint(info);
            }
        }
    }

    private static String getLogTag() {
        return logTag;
    }
}

/*
 * Calls two point endpoints with the same parameter set. requestMainInfo loads the balance, unit
 * and two description texts into a PointInfo. requestUsePoint spends minusPoint and receives a
 * barcode URL with the remaining points. Both report to PointInfoListener through one error
 * scheme: 1001 for a transport failure, the server's code and msg for a non-zero code, 1007 for a
 * JSON error and 1008 for any other exception.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.model.point.BarcodeInfo;
import com.eltetec.offerwall.model.point.PointInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

public class PointInfoLoader {
    public static final String logTag = "d";

    public interface PointInfoListener {
        void onPointInfoLoaded(PointInfo info);
        void onBarcodeLoaded(BarcodeInfo info);
        void onError(int errorNo, String msg);
    }

    public PointInfoListener listener;
    public Context context;

    public PointInfoLoader(Context context, PointInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestMainInfo(final OfferwallParams params) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                parseMainInfo(json);
            }
            @Override
            public void onError(int errorNo, String msg) {
                Logger.error(getLogTag(), "volley : error");
                // The transport's number and message are dropped, so every network failure looks
                // like 1001 with no message.
                if(getListener() != null)
                    getListener().onError(1001, null);
            }
        });

        httpRequest.setPath("api/tcoin/point_main_info");
        httpRequest.setParams(params.getPointParams());
        httpRequest.execute();
    }

    private void parseMainInfo(final String json) {
        DebugLog.log("json=", json, logTag);

        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            // Code 0 is success. Any other code is passed to onError with the server's msg, so
            // server codes share the error channel with 1001, 1007 and 1008.
            if(code == 0) {
                PointInfo info = new PointInfo();
                info.setUsername(object.getString("usrkey"));
                info.setPoint(object.getInt("sum_point"));
                info.setUnit(object.getString("point_unit"));
                info.setWarning1(object.getString("desc1"));
                info.setWarning2(object.getString("desc2"));
                // This call sits inside the try, so a RuntimeException thrown by onPointInfoLoaded
                // is caught below and reported back to the same listener as onError 1008.
                listener.onPointInfoLoaded(info);
            } else {
                String msg = object.getString("msg");
                listener.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(1007, null);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(1008, null);
        }
    }

    public void requestUsePoint(final OfferwallParams params, int minusPoint) {
        HttpRequest httpRequest = new HttpRequest(context, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                parseBarcode(json);
            }
            @Override
            public void onError(int errorNo, String msg) {
                Logger.error(getLogTag(), "volley : error");
                if(getListener() != null)
                    getListener().onError(1001, null);
            }
        });

        httpRequest.setPath("api/tcoin/point_use_buy");
        // minus_point is added to the map that getPointParams returns, alongside the same
        // parameters the main-info request sends.
        Map<String, String> useParams = params.getPointParams();
        useParams.put("minus_point", String.valueOf(minusPoint));
        httpRequest.setParams(useParams);
        httpRequest.execute();
    }

    private void parseBarcode(final String json) {
        DebugLog.log("json=", json, logTag);

        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            if(code == 0) {
                BarcodeInfo info = new BarcodeInfo();
                info.setBarcode(object.getString("barcode_url"));
                // remind_point must be an integer. A missing or non-numeric value gives onError
                // 1007 instead of a barcode.
                info.setRemindPoint(object.getInt("remind_point"));
                listener.onBarcodeLoaded(info);
            } else {
                String msg = object.getString("msg");
                listener.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(1007, null);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(1008, null);
        }
    }

    private static String getLogTag() {
        return logTag;
    }

    private PointInfoListener getListener() {
        return listener;
    }
}

/*
 * Parses the server's reply to a single reward request into a result flag, a code and a message.
 * The constructor wraps the body in brackets and logs it. parseResponse then reads the last object
 * of that array, stores Result, ResultCode and ResultMsg, and returns a code for the caller to act
 * on. The getters return and log the stored values, so they only hold parsed data after
 * parseResponse.
 */
package com.igaworks.adpopcorn.reward;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardResponse {
    public boolean mResult;
    public int mResponseCode;
    public String mMessage;
    public String responseBodyStr;
    public StackTraceElement[] st;
    public String str;
    public Context mContext;

    public RewardResponse(Context context, String r) {
        mContext = context;
        // Brackets let a single JSON object parse as a one-element array. An empty body gives [],
        // and parsing then fails on the first required key.
        responseBodyStr = "[" + r + "]";
        str = "HTTP Response = " + responseBodyStr;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(context, "[REWARD]", st, str, 2);
    }

    public int parseResponse() throws JSONException {

        try {

            JSONArray rArray = new JSONArray(responseBodyStr);
            // Stays empty if the array is empty, which makes the reads below throw JSONException.
            JSONObject r = new JSONObject();

            // the last object of the wrapped response is used
            for (int i=0;i<rArray.length();i++) {
                r = rArray.getJSONObject(i);
            }

            // The IsTest value is not kept, but the call still requires the key to exist as a
            // boolean. Otherwise JSONException ends parsing before Result is read.
            r.getBoolean("IsTest");
            mResult = r.getBoolean("Result");
            mResponseCode = r.getInt("ResultCode");
            mMessage = r.getString("ResultMsg");

            // When Result is true, the codes 1, 100, 1000, 1100 and 5000 are returned unchanged.
            // Any other code is logged as undefined and reported as 100.
            if (mResult) {
                str = "Result = " + String.valueOf(mResult);
                st = new Throwable().getStackTrace();
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

                // Example: Result true with ResultCode 7 returns 100, while mResponseCode and
                // getResultCode still give 7.
                switch (mResponseCode) {
                    case 1:
                        str = "Error Code = "
                                + String.valueOf(1);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 1;
                    case 100:
                        str = "Error Code = "
                                + String.valueOf(100);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 100;
                    case 1000:
                        str = "Error Code = "
                                + String.valueOf(1000);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 1000;
                    case 1100:
                        str = "Error Code = "
                                + String.valueOf(1100);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 1100;
                    case 5000:
                        str = "Error Code = "
                                + String.valueOf(5000);
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 5000;
                    default:
                        str = "Undefined Error Code";
                        st = new Throwable().getStackTrace();
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        str = "Error Code = "
                                + String.valueOf(100);
                        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                        return 100;
                }
            } else {
                // With Result false the server's code is not returned and 100 comes back instead,
                // though mResponseCode still holds the parsed value.
                str = "Result" + String.valueOf(mResult);
                st = new Throwable().getStackTrace();
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                str = "Error Code = "
                        + String.valueOf(100);
                ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);
                return 100;
            }
        } catch (JSONException e) {
            // Logged and rethrown, so a malformed reply reaches the caller as a JSONException
            // rather than as a code.
            e.printStackTrace();
            str = "JSONException";
            st = new Throwable().getStackTrace();
            ApiRequest.printLog(mContext, "[REWARD]", st, str, 0);
            throw e;
        }
    }

    public boolean getResult() {
        str = "mResult = " + String.valueOf(mResult);
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mResult;
    }

    public String getResultMsg() {
        str = "mMessage = " + mMessage;
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mMessage;
    }

    public int getResultCode() {
        str = "mResultCode = " + String.valueOf(mResponseCode);
        st = new Throwable().getStackTrace();
        ApiRequest.printLog(mContext, "[REWARD]", st, str, 2);

        return mResponseCode;
    }
}

/*
 * Maps loader error codes to localized strings, so screens show a translated text instead of the
 * raw one.
 */
package com.eltetec.offerwall.common.error;

import android.content.Context;

import com.eltetec.offerwall.R;

/**
 * Turns a loader's error code into a message: 1001 network, 1007 bad response, 1008 other failure;
 * any other code keeps the server's message.
 */
public class ErrorMessageResolver {
    private final Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public String getMessage(int code, String msg) {
        switch (code) {
            case 1001:
                return context.getString(R.string.eltetec_error_network);
            case 1007:
                return context.getString(R.string.eltetec_error_json);
            case 1008:
                return context.getString(R.string.eltetec_error_unknown);
            default:
                // Any code not listed, such as one from the server, returns msg unchanged.
                return msg;
        }
    }
}

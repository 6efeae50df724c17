/*
 * Builds plain AlertDialogs holding a message and an OK button that only closes them. The other
 * factories are aliases over createMessageDialog, taking either a string or a string resource.
 */
package com.eltetec.offerwall.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.StringRes;

/**
 * A message with one OK button.
 */
public class AlertDialogs {
    public static Dialog createMessageDialog(Context context, String message) {
        // A null click listener still closes the dialog when OK is pressed.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }

    public static Dialog create(Context context, String message) {
        return createMessageDialog(context, message);
    }

    public static Dialog createWithMessage(Context context, String message) {
        return createMessageDialog(context, message);
    }

    public static Dialog create(Context context, @StringRes int message) {
        // The id must name a string resource, or getString throws Resources.NotFoundException.
        return createMessageDialog(context, context.getString(message));
    }

    public static Dialog createFromRes(Context context, @StringRes int message) {
        return create(context, message);
    }
}

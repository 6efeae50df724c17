/*
 * Immutable wrapper for a dialog's text, carried through LiveData from loaders to screens.
 */
package com.eltetec.offerwall.internal;

/**
 * A message for a dialog, posted by loaders and view models.
 */
public class DialogMessage {
    private final String message;

    public DialogMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

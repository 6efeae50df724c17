/*
 * An ArrayAdapter over the given strings whose row layout is looked up by name in the context's
 * package at run time.
 */
package com.eltetec.offerwall.ui.contact;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of the contact pickers: one line of text each.
 */
public class QuestionListAdapter extends ArrayAdapter<String> {
    public QuestionListAdapter(Context context, ArrayList<String> labels) {
        super(context, context.getResources().getIdentifier("layout_eltetec_list_item", "layout", context.getPackageName()), labels);
    }
}

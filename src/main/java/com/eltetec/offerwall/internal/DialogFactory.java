/*
 * Builds the dialogs the SDK's screens show: the non-cancelable spinner, a one-button message, and
 * the history filter with its period and condition radio groups. The message and filter dialogs
 * draw their positive button in the session's theme colour.
 */
package com.eltetec.offerwall.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.StringRes;

import com.eltetec.offerwall.common.dialog.loading.LoadingDialog;
import com.eltetec.offerwall.model.params.OfferwallParams;

/**
 * The loading, message and history filter dialogs of the SDK's screens.
 */
public class DialogFactory {
    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public static Dialog createMessageDialog(Context context, OfferwallParams ticket, @StringRes int message) {
        // The cast holds because AlertDialogs builds an android.app.AlertDialog.
        AlertDialog dialog = (AlertDialog) AlertDialogs.create(context, message);
        // The colour is set in an OnShowListener because getButton returns the button only after
        // the dialog has been shown.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(EltetecUtils.getThemeColor(ticket)));
        return dialog;
    }

    /**
     * Every type shows the period choices; a type with bit 2 set (3) adds the condition choices.
     * They open on dateIndex and conditionIndex. The right button reports the choice, the left one cancels.
     */
    public static Dialog createFilterDialog(Context context, int type, int dateIndex, int conditionIndex, OfferwallParams ticket,
                                            @StringRes int title, @StringRes int right, FilterListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup dates = new RadioGroup(context);
        // Radio ids are the ordinal plus one, e.g. month gets id 2, so the enum order sets both
        // the list order and the reported index.
        for (DateFilter filter : DateFilter.values()) {
            addChoice(context, dates, filter.getLabel(), filter.ordinal(), dateIndex);
        }
        // Built for every type, because the positive handler reads it even when it isn't on
        // screen.
        RadioGroup conditions = new RadioGroup(context);
        for (ConditionFilter filter : ConditionFilter.values()) {
            addChoice(context, conditions, filter.getLabel(), filter.ordinal(), conditionIndex);
        }
        layout.addView(dates);
        // Only the value-2 bit is tested: types 2 and 3 show the conditions, types 0 and 1 don't.
        if ((type & 2) != 0) {
            layout.addView(conditions);
        }
        // The positive handler turns the checked ids back into indexes: month3 and use checked
        // report 2 and 2. A group with nothing checked returns -1 from getCheckedRadioButtonId,
        // which arrives as -2.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton(right, (d, which) -> listener.onFilterSelected(dates.getCheckedRadioButtonId() - 1, conditions.getCheckedRadioButtonId() - 1))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onFilterCanceled())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(EltetecUtils.getThemeColor(ticket)));
        return dialog;
    }

    // A button's id is its index plus one, so the checked id less one is the chosen index.
    private static void addChoice(Context context, RadioGroup group, int label, int index, int checked) {
        RadioButton button = new RadioButton(context);
        button.setId(index + 1);
        button.setText(label);
        group.addView(button);
        // An index that matches no constant leaves the group with nothing checked.
        if (index == checked) {
            group.check(index + 1);
        }
    }
}

/*
 * Builds each Dialogs type on a live activity, shows it and checks what its callbacks receive.
 * Views are found by type, and by exact text where one is given, because the dialogs build their
 * views in code. answers collects every callback argument, so each check compares the list with
 * the boxes or positions expected. Both list dialogs are given -1 as the selection: ListDialog
 * then marks the first row, while SingleChoiceDialog marks none.
 */
package com.igaworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.Dialogs;
import com.igaworks.adpopcorn.activity.widget.PrivacyCheckBox;
import com.igaworks.adpopcorn.activity.widget.RadioCheckMark;
import com.igaworks.adpopcorn.activity.widget.sheet.DialogCheckBox;
import com.igaworks.adpopcorn.activity.widget.sheet.ListCheckMark;
import com.igaworks.adpopcorn.cores.common.DialogStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The checkbox confirm, list, privacy consent and single choice dialogs build, show and answer. */
@RunWith(RobolectricTestRunner.class)
public class IgawDialogsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity, answers and
	 * items.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final int theme = Dialogs.getDialogTheme(activity);
	/**
	 * Holds every value the dialogs pass to their callbacks, in order; each check clears it first.
	 */
	private final List<Object> answers = new ArrayList<>();
	private final ArrayList<String> items = new ArrayList<>(List.of("Daily", "Weekly", "Monthly"));

	private static <T extends View> T find(View v, Class<T> type, String text) {
		// With text given, only a TextView or a subclass of it can match, since v is cast to read
		// its text.
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	private View show(Dialog dialog) {
		dialog.show();
		// Idling the main looper runs the work show posts, so the views are in place before they
		// are searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	@Test
	public void checkboxConfirmAndPrivacyHandTheBoxToConfirm() {
		DialogStrings s = DialogStrings.getInstance();
		View root = show(new Dialogs.CheckboxConfirmDialog(activity, theme, null, answers::add, false));
		assertNotNull(find(root, TextView.class, s.checkDialogTitle));
		DialogCheckBox box = find(root, DialogCheckBox.class, null);
		box.performClick();
		find(root, TextView.class, s.confirmText).performClick();
		// Confirm hands the checkbox itself to the callback, not its checked state.
		assertEquals(List.of(box), answers);
		assertTrue(box.isSelected());

		answers.clear();
		root = show(new Dialogs.PrivacyPolicyDialog(activity, theme, "Consent", null, 0, "Later", answers::add, "Agree", answers::add, false));
		assertNotNull(find(root, TextView.class, s.privacyItemTitle3));
		PrivacyCheckBox consent = find(root, PrivacyCheckBox.class, null);
		find(root, TextView.class, "Agree").performClick();
		// Agree was clicked once before the box was ticked and once after.
		consent.performClick();
		find(root, TextView.class, "Agree").performClick();
		// Both Agree clicks reached the callback, each with the same box, whether it was ticked or
		// not.
		assertEquals(List.of(consent, consent), answers);
		assertTrue(consent.isSelected());
	}

	@Test
	public void listAndSingleChoiceMarkTheChosenRow() {
		View root = show(new Dialogs.ListDialog(activity, theme, items, -1, false, (p, v, pos, id) -> answers.add(pos)));
		ListView list = find(root, ListView.class, null);
		assertEquals(3, list.getChildCount());
		// Each row's check mark has id 1.
		assertTrue("-1 marks the first row", ((RadioCheckMark) list.getChildAt(0).findViewById(1)).isChecked());
		// The callback gets the position, 2 here, not the id passed as 0.
		list.performItemClick(list.getChildAt(2), 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(2), answers);
		assertTrue(((RadioCheckMark) list.getChildAt(2).findViewById(1)).isChecked());
		// Choosing a row clears the mark on the row that was marked before.
		assertFalse(((RadioCheckMark) list.getChildAt(0).findViewById(1)).isChecked());

		answers.clear();
		root = show(new Dialogs.SingleChoiceDialog(activity, theme, items, -1, (p, v, pos, id) -> answers.add(pos)));
		list = find(root, ListView.class, null);
		assertFalse("-1 marks nothing here", ((ListCheckMark) list.getChildAt(0).findViewById(1)).isChecked());
		// Position 1 is chosen in the single choice list.
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1), answers);
		// The chosen row is marked after the main looper has run.
		assertTrue(((ListCheckMark) list.getChildAt(1).findViewById(1)).isChecked());
	}
}

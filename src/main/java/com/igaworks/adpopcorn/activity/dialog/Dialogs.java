/*
 * Builds a set of modal dialogs entirely in code, with no layout XML: a bottom confirm sheet with
 * a checkbox, a message dialog with one or two buttons, a radio-mark list, a privacy-consent
 * dialog, a bottom single-choice sheet and a loading spinner. Each constructor sets up the window
 * dim, and each onCreate builds the view tree. CheckboxConfirmDialog, MessageDialog and
 * PrivacyPolicyDialog first fill their drawable and color-list fields in initDrawables, because
 * their builders read those fields. Colors, sizes and texts come from the StyleManager and
 * DialogStrings singletons. Results reach the caller only through the listeners passed to the
 * constructors, and getDialogTheme supplies the theme argument.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.PrivacyCheckBox;
import com.igaworks.adpopcorn.activity.widget.RadioCheckMark;
import com.igaworks.adpopcorn.activity.widget.sheet.DialogCheckBox;
import com.igaworks.adpopcorn.activity.widget.sheet.ListCheckMark;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.sdk.SdkPreferences;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebugLog;

/**
 * Holds no state of its own; each nested dialog is a static class that the caller builds from a
 * context and a theme id.
 */
public class Dialogs {

    /**
     * Returns one of two translucent, title-less platform themes. The context is cast to Activity,
     * so a plain Context, or any exception while reading the window attributes, ends in the catch
     * and gets the non-fullscreen theme.
     */
    public static int getDialogTheme(Context context) {
        try {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            // When the host window has FLAG_FULLSCREEN set, the dialog takes the fullscreen
            // translucent theme, otherwise the plain translucent one. This way the dialog window
            // follows the host's choice about the status bar.
            return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar;
        } catch (Exception e){
            // The fallback is the same theme as the non-fullscreen case, so callers get a usable
            // theme id even when the host window cannot be read.
            return android.R.style.Theme_Translucent_NoTitleBar;
        }
    }

    /**
     * Bottom-anchored sheet with a title, a description, a toggling DialogCheckBox and
     * cancel/confirm buttons. The confirm click passes the checkbox itself to confirmListener as
     * the clicked view, so the caller reads isSelected from it. cancelListener receives the cancel
     * button instead. The width rule is dpToPx(480) when wide; otherwise it is dpToPx(400) if the
     * screen is at least that wide, and MATCH_PARENT if not.
     */
    public static class CheckboxConfirmDialog extends Dialog {
        /**
         * White drawable with only its top corners rounded, drawn on the 30-tall empty strip that
         * sits above the sheet's content.
         */
        public GradientDrawable topBackground;
        public GradientDrawable lightButtonBackground;
        public GradientDrawable darkButtonBackground;
        /**
         * Pressed/normal backgrounds for the confirm button. Like every drawable field here, it is
         * filled in initDrawables and is null until onCreate has run.
         */
        public StateListDrawable primaryButtonBackground;
        public StateListDrawable secondaryButtonBackground;
        /**
         * Confirm text colors; both the pressed and the normal state are white, so pressing
         * changes only the background.
         */
        public ColorStateList primaryTextColors;
        /**
         * Cancel text colors: the pressed color is the normal color #4b469c with alpha 0x7f, so it
         * is about half transparent.
         */
        public ColorStateList secondaryTextColors;
        /**
         * cancelListener is set on the cancel view as is. confirmListener is wrapped so that it
         * gets the checkbox instead of the button.
         */
        public View.OnClickListener cancelListener, confirmListener;
        /**
         * Created in buildContentView; its selected state is the only result the confirm button
         * passes on.
         */
        public DialogCheckBox checkBox;
        /**
         * Shared DialogStrings instance; it is refreshed in initDrawables before buildContentView
         * reads checkDialogTitle and the other texts.
         */
        public DialogStrings strings;
        public Context context;
        /**
         * Chosen by the caller; when true it fixes every block at dpToPx(480) and puts the content
         * inside the scroll view.
         */
        public boolean wide;

        public CheckboxConfirmDialog(Context context, int theme, View.OnClickListener cancelListener, View.OnClickListener confirmListener, boolean wide) {
            super(context, theme);
            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            // DIALOG_BG_OPACITY is read as a percent. The int is cast to float before dividing, so
            // a style value of 60 gives a dimAmount of 0.6 instead of integer 0.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            // Applied in the constructor, before any content exists, so the dim behind the sheet
            // is in place from the first frame.
            getWindow().setAttributes(layoutParams);
            //오퍼월 테두리 배경 컬러 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23,
                // hence the version check. The status bar is painted white and switched to dark
                // icons so the icons stay readable on it.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            this.context = context;
            this.cancelListener = cancelListener;
            this.confirmListener = confirmListener;
            this.wide = wide;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // initDrawables must run before buildContentView, which reads the drawables, color
            // lists and strings it sets. Any exception in either is printed and swallowed, and the
            // dialog is then left without a content view.
            super.onCreate(savedInstanceState);
            try {
                initDrawables();
                setContentView(buildContentView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAttachedToWindow() {
            // Read again on every attach. The stored flag defaults to false, so the dialog shows
            // over the lock screen only when the preference was saved as true.
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        /**
         * Fills the fields that buildContentView reads. Each state of a StateListDrawable gets its
         * own GradientDrawable, because the pressed and normal copies differ in alpha and one
         * shared instance could not hold both.
         */
        private void initDrawables() {
            strings = DialogStrings.getInstance();
            // Runs before any text is read, so every label in the sheet comes from DialogStrings
            // as refreshed here.
            strings.refresh();

            float topRadius = DisplayUtils.dpToPx(context, 15);
            topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
            topBackground.setShape(GradientDrawable.RECTANGLE);
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the top two corners are rounded, so the strip joins the square-cornered content
            // below it.
            topBackground.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, 0,0,0,0});
            topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // light 버튼
            lightButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFe8f3ff, 0xFFe8f3ff});
            lightButtonBackground.setShape(GradientDrawable.RECTANGLE);
            lightButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
            lightButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // dark 버튼
            darkButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF3182f6, 0xFF3182f6});
            darkButtonBackground.setShape(GradientDrawable.RECTANGLE);
            darkButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
            darkButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);




            // The pressed and normal confirm backgrounds share the styled fill color and the
            // corner radius from DebugLog.getDimensionPx. They differ only in setAlpha(204), which
            // is 80% of 255.
            int positiveButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
            GradientDrawable positiveButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
            positiveButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
            positiveButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            positiveButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            GradientDrawable positiveButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
            positiveButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
            positiveButtonBackgroundPressed.setAlpha(204);

            positiveButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            positiveButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Cancel backgrounds add a stroke whose width and color come from style.
            // Color.parseColor throws on a malformed color string, which would land in onCreate's
            // catch.
            int negativeButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
            GradientDrawable negativeButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
            negativeButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
            negativeButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            negativeButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            negativeButtonBackgroundNormal.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

            GradientDrawable negativeButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
            negativeButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
            negativeButtonBackgroundPressed.setAlpha(204);
            negativeButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            negativeButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            negativeButtonBackgroundPressed.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

            // A StateListDrawable uses the first entry that matches. The pressed entry must come
            // before the WILD_CARD entry, because WILD_CARD matches every state and would
            // otherwise always win.
            primaryButtonBackground = new StateListDrawable();
            primaryButtonBackground.addState(new int[]{android.R.attr.state_pressed}, positiveButtonBackgroundPressed);
            primaryButtonBackground.addState(StateSet.WILD_CARD, positiveButtonBackgroundNormal);

            secondaryButtonBackground = new StateListDrawable();
            secondaryButtonBackground.addState(new int[]{android.R.attr.state_pressed}, negativeButtonBackgroundPressed);
            secondaryButtonBackground.addState(StateSet.WILD_CARD, negativeButtonBackgroundNormal);

            // ColorStateList also takes the first match, and the empty state set matches anything,
            // so it must stay last.
            primaryTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                    new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
            secondaryTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                    new int[]{Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")});

        }

        /**
         * Returns a full-screen root whose children stack at the bottom: a 30-tall rounded cap, a
         * scroll view, and the white content block with title, description, checkbox row and
         * button row. When wide, the content block is inside the scroll view; otherwise it sits
         * directly below it.
         */
        private View buildContentView() {
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The root fills the window, so this semi-transparent black (alpha 0x99, 153 of 255)
            // covers everything above the sheet.
            rootLayout.setBackgroundColor(Color.parseColor("#99000000"));

            // Compared against dpToPx(400) for each block. For example, with a width of 720 and
            // dpToPx(400) returning 800, 720 < 800, so the blocks take MATCH_PARENT.
            int width = DisplayUtils.getScreenWidth();

            LinearLayout contentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = null;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            if (wide) {
                // The cap is fixed at 30 tall and has no children; only its topBackground, with
                // rounded top corners, is visible.
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 30));
            } else {
                if (width >= DisplayUtils.dpToPx(context, 400)) {
                    params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 400), DisplayUtils.dpToPx(context, 30));
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  DisplayUtils.dpToPx(context, 30));
                }
            }
            contentLayout.setLayoutParams(params);
            contentLayout.setBackgroundDrawable(topBackground);
            rootLayout.addView(contentLayout);

            // Declared final so that the posted Runnable below can resize it once layout is done.
            final ScrollView scrollView = new ScrollView(context);
            if (wide) {
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                if (width >= DisplayUtils.dpToPx(context, 400)) {
                    params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
            scrollView.setLayoutParams(params);
            scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
            rootLayout.addView(scrollView);

            // When wide, innerLayout goes inside scrollView so long content can scroll. Otherwise
            // it is added to rootLayout after the ScrollView, which is then left with no child and
            // wraps to zero content.
            final LinearLayout innerLayout = new LinearLayout(context);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            if(wide){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), FrameLayout.LayoutParams.MATCH_PARENT);
                innerLayout.setLayoutParams(layoutParams);
                scrollView.addView(innerLayout);
                // Posted so that it runs after layout, when getHeight holds a measured value. A
                // scroll view at least 90% of the screen height minus dpToPx(30) is pinned to
                // exactly that height. Example: a screen height of 2000 and dpToPx(30) = 90 give
                // (int)(1800.0) - 90 = 1710.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxHeight = (int) (DisplayUtils.getScreenHeight() * 0.9) - DisplayUtils.dpToPx(CheckboxConfirmDialog.this.context, 30);
                        if (scrollView != null) {
                            int h = scrollView.getHeight();
                            if (h >= maxHeight) {
                                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(CheckboxConfirmDialog.this.context, 480), maxHeight);
                                // The new params keep the dpToPx(480) width and bottom/center
                                // gravity, so pinning the height does not move the sheet.
                                scrollParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                scrollView.setLayoutParams(scrollParams);
                            }
                        }
                    }
                });
            }else{
                LinearLayout.LayoutParams contentParams = null;
                rootLayout.addView(innerLayout);
                // The narrow case uses the same 400 threshold as the cap and the scroll view, so
                // all three blocks line up with one width.
                if (width >= DisplayUtils.dpToPx(context, 400)) {
                    contentParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                innerLayout.setLayoutParams(contentParams);
            }

            // Title and description use fixed sizes (16 and 13) and fixed colors, unlike the
            // checkbox text, which follows the common dialog message style keys.
            TextView title = new TextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dpToPx(context, 12);
            //좌우 마진
            params.leftMargin = DisplayUtils.dpToPx(context, 25);
            params.rightMargin = DisplayUtils.dpToPx(context, 25);
            title.setLayoutParams(params);
            title.setGravity(Gravity.LEFT);
            TextStyler.applyStyle(title, strings.checkDialogTitle, 16, Color.parseColor("#000000")
                    , null, 0, 0, TextUtils.TruncateAt.END, false);
            // Adds extra spacing between lines, so multi-line titles are spaced out.
            title.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
            innerLayout.addView(title);

            TextView description = new TextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dpToPx(context, 15);
            //좌우 마진
            params.leftMargin = DisplayUtils.dpToPx(context, 25);
            params.rightMargin = DisplayUtils.dpToPx(context, 25);
            description.setLayoutParams(params);
            description.setGravity(Gravity.LEFT);
            TextStyler.applyStyle(description, strings.checkDialogDescription, 13, Color.parseColor("#8c8c8c")
                    , null, 0, 0, TextUtils.TruncateAt.END, false);
            description.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
            innerLayout.addView(description);


            LinearLayout checkBoxLayout = new LinearLayout(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 30));
            params.bottomMargin = DisplayUtils.dpToPx(context, 25);
            params.leftMargin = DisplayUtils.dpToPx(context, 25);
            params.rightMargin = DisplayUtils.dpToPx(context, 25);
            checkBoxLayout.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
            checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
            checkBoxLayout.setLayoutParams(params);
            checkBoxLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Starts unselected, and every click flips setSelected. This state, read through the
            // view handed to confirmListener, is the sheet's whole answer.
            checkBox = new DialogCheckBox(context);
            // The size comes from the same checkbox style key that PrivacyPolicyDialog uses, so
            // both checkboxes follow one setting.
            APSize checkBoxSize = StyleManager.getInstance().getSize("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE");
            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, checkBoxSize.getWidth()), DisplayUtils.dpToPx(context, checkBoxSize.getHeight()));
            checkBoxParams.rightMargin = DisplayUtils.dpToPx(context, 12);
            checkBoxParams.gravity = Gravity.CENTER;
            checkBox.setLayoutParams(checkBoxParams);
            checkBox.setSelected(false);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox != null) {
                        checkBox.setSelected(!checkBox.isSelected());
                    }
                }
            });
            // setIncludeFontPadding(false) removes the font's extra top and bottom space, so the
            // text centers against the box inside the 30-tall row.
            TextView checkBoxText = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            textParams.rightMargin = DisplayUtils.dpToPx(context, 15);
            checkBoxText.setLayoutParams(textParams);
            checkBoxText.setIncludeFontPadding(false);
            checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
            TextStyler.applyStyle(checkBoxText, strings.checkDialogCheckboxText, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR")
                    , null, 0, 0, null, false);

            checkBoxLayout.addView(checkBox);
            checkBoxLayout.addView(checkBoxText);
            innerLayout.addView(checkBoxLayout);

            //button layout
            LinearLayout buttonLayout = new LinearLayout(context);
            // The row is 45 tall and both buttons use MATCH_PARENT height, so each button is 140
            // wide by 45 tall, and the pair is centered.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45));
            params.bottomMargin = DisplayUtils.dpToPx(context, 25);
            buttonLayout.setLayoutParams(params);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);

            // Cancel is added first, with a 10 gap on its right, so it sits to the left of
            // confirm.
            TextView secondaryButton = new TextView(context);
            secondaryButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), LinearLayout.LayoutParams.MATCH_PARENT);
            buttonParams.rightMargin = DisplayUtils.dpToPx(context, 10);
            secondaryButton.setLayoutParams(buttonParams);
            secondaryButton.setBackgroundDrawable(secondaryButtonBackground);
            secondaryButton.setOnClickListener(cancelListener);
            TextStyler.applyStyle(secondaryButton, strings.checkDialogCancelText, 16, Color.parseColor("#3e3877")
                    , null, 0, 0, TextUtils.TruncateAt.END, false);
            buttonLayout.addView(secondaryButton);

            TextView primaryButton = new TextView(context);
            primaryButton.setGravity(Gravity.CENTER);
            primaryButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), LinearLayout.LayoutParams.MATCH_PARENT));
            // The wrapper hands confirmListener the checkbox instead of the clicked button. With a
            // null confirmListener the click does nothing and the sheet stays open.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(checkBox);
                    }
                }
            });
            primaryButton.setBackgroundDrawable(primaryButtonBackground);
            TextStyler.applyStyle(primaryButton, strings.confirmText, 16, Color.parseColor("#ffffff")
                    , null, 0, 0, TextUtils.TruncateAt.END, false);
            // These state lists are set after applyStyle, so they are the last text colors applied
            // and pressing can change them.
            secondaryButton.setTextColor(secondaryTextColors);
            primaryButton.setTextColor(primaryTextColors);
            buttonLayout.addView(primaryButton);

            innerLayout.addView(buttonLayout);

            // The root, not innerLayout, becomes the content view, so the dark translucent area
            // and the bottom anchoring both come with it.
            return rootLayout;
        }

    }

    /**
     * Alert with a title, a scrolling message and one or two buttons. The overload used fixes
     * buttonCount. The one-button constructor also takes showPrimaryButton to style its single
     * button as positive; the two-button one adds a second label and listener. Layout depends on
     * offerwallMediaMode: false builds a 300-wide card, true builds a bottom sheet with no title.
     */
    public static class MessageDialog extends Dialog {
        public GradientDrawable topBackground;
        public GradientDrawable bottomBackground;
        /**
         * Set only in the offerwallMediaMode branch of initDrawables and read only by
         * buildWideContentView, so both sides depend on the same flag.
         */
        public GradientDrawable dialogBackground;
        public GradientDrawable lightButtonBackground;
        public GradientDrawable darkButtonBackground;
        /**
         * Filled in both branches of initDrawables, with different pressed alphas, so both
         * builders can use it.
         */
        public StateListDrawable primaryBackground;
        public StateListDrawable secondaryBackground;
        public DialogStrings strings;
        /**
         * -1 leaves the message's gravity as TextView sets it; any other value is applied in the
         * non-material card.
         */
        public int gravity = -1;
        public Context context;
        public ColorStateList primaryTextColors;
        public ColorStateList secondaryTextColors;
        /**
         * Set only when offerwallMediaMode is false, and read only by buildContentView, which runs
         * only in that case.
         */
        public ColorStateList materialTextColors;
        /**
         * primaryListener goes on the first button view in both layouts, and secondaryListener on
         * the second. With the one-button constructor, secondaryListener stays null.
         */
        public View.OnClickListener primaryListener, secondaryListener;
        public String title, message, primaryLabel, secondaryLabel;
        /**
         * 1 or 2, set by the constructor used; the builders add one or two button views
         * accordingly.
         */
        public int buttonCount;

        /**
         * Only the one-button constructor sets it from its argument; the two-button one forces
         * false. It changes only how the first button looks in the card layout.
         */
        public boolean showPrimaryButton;
        public boolean wide;
        // one store offerwall mode
        public boolean offerwallMediaMode = StyleManager.getInstance().getBoolean("OFFERWALL_ONESTORE_MEDIA_MODE");

        public MessageDialog(Context context, int theme, String title, String message, int gravity, String primaryLabel, View.OnClickListener primaryListener, boolean wide, boolean showPrimaryButton) {
            super(context, theme);
            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            // Same conversion as the other dialogs: a style value of 40 becomes a dimAmount of
            // 0.4.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            getWindow().setAttributes(layoutParams);

            //오퍼월 테두리 배경 컬러 설정
            if (offerwallMediaMode) {
                // The status bar is repainted only in offerwallMediaMode and only on API 23+,
                // where the light-status-bar flag exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            this.context = context;
            this.primaryListener = primaryListener;
            this.title = title;
            this.message = message;
            this.gravity = gravity;
            this.primaryLabel = primaryLabel;
            // One button, so primaryLabel and primaryListener go on the only view that
            // buildContentView adds.
            this.buttonCount = 1;

            this.showPrimaryButton = showPrimaryButton;
            this.wide = wide;
        }

        /**
         * Two-button variant. Unlike the one-button constructor, it leaves the status bar as the
         * theme sets it, even in offerwallMediaMode.
         */
        public MessageDialog(Context context, int theme, String title, String message, int gravity, String primaryLabel, View.OnClickListener primaryListener, String secondaryLabel, View.OnClickListener secondaryListener, boolean wide) {
            super(context, theme);
            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            getWindow().setAttributes(layoutParams);
            this.context = context;
            this.primaryListener = primaryListener;
            this.secondaryListener = secondaryListener;
            this.title = title;
            this.message = message;
            this.gravity = gravity;
            this.primaryLabel = primaryLabel;
            this.secondaryLabel = secondaryLabel;
            this.buttonCount = 2;
            // Forced false, so the first of the two buttons takes the negative style and label
            // size.
            showPrimaryButton = false;
            this.wide = wide;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initDrawables();

            // Each builder depends on fields that only the matching branch of initDrawables fills.
            // This choice and that branch both test offerwallMediaMode, so they cannot disagree.
            setContentView(offerwallMediaMode ? buildWideContentView() : buildContentView());
        }

        /**
         * Builds the title/button-row backgrounds, then either the bottom-sheet set
         * (offerwallMediaMode) or the card set. Both sets fill primaryBackground and
         * secondaryBackground, but with different pressed alphas.
         */
        private void initDrawables() {
            strings = DialogStrings.getInstance();
            strings.refresh();

            boolean useMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");
            // The corner radius as an int, from DebugLog.getDimensionPx. It is used for the top
            // corners of the title band and the bottom corners of the button row.
            int cornerRadius = DebugLog.getDimensionPx("COMMON_DIALOG_CORNER_ROUND_DP", context);

            // Material style gives a white title band; otherwise the band is light grey (#f1f3f5),
            // so it stands out from the white message area.
            topBackground = (useMaterialStyle) ?
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff})
                    : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFf1f3f5, 0xFFf1f3f5});
            topBackground.setShape(GradientDrawable.RECTANGLE);
            topBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    0, 0, 0, 0});
            topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Rounds only the bottom corners. With topBackground on the title, the 300-wide column
            // of title, message and buttons reads as one rounded card.
            bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
            bottomBackground.setShape(GradientDrawable.RECTANGLE);
            bottomBackground.setCornerRadii(new float[]{0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // The branches fill different fields. Media mode sets dialogBackground and the
            // primary/secondary text color lists; the other branch sets materialTextColors
            // instead.
            if (offerwallMediaMode) {

                // White panel with a rounded top; buildWideContentView puts it on the block that
                // holds the message and buttons.
                dialogBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
                dialogBackground.setShape(GradientDrawable.RECTANGLE);
                dialogBackground.setCornerRadii(new float[]{DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), 0, 0, 0, 0});
                dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                // light 버튼
                lightButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFe8f3ff, 0xFFe8f3ff});
                lightButtonBackground.setShape(GradientDrawable.RECTANGLE);
                lightButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
                lightButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                // dark 버튼
                darkButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF3182f6, 0xFF3182f6});
                darkButtonBackground.setShape(GradientDrawable.RECTANGLE);
                darkButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 5));
                darkButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);


                // Same recipe as CheckboxConfirmDialog: styled fill, styled corner radius, and a
                // stroke only on the negative pair.
                int positiveButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
                GradientDrawable positiveButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
                positiveButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
                positiveButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                positiveButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                GradientDrawable positiveButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
                positiveButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
                // The pressed alpha is 204 (80%) here but 125 (about 49%) in the card branch, so
                // pressed buttons fade less in the bottom sheet.
                positiveButtonBackgroundPressed.setAlpha(204);

                positiveButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                positiveButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                int negativeButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
                GradientDrawable negativeButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
                negativeButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
                negativeButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                negativeButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                negativeButtonBackgroundNormal.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

                GradientDrawable negativeButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
                negativeButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
                negativeButtonBackgroundPressed.setAlpha(204);
                negativeButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                negativeButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                negativeButtonBackgroundPressed.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

                primaryBackground = new StateListDrawable();
                primaryBackground.addState(new int[]{android.R.attr.state_pressed}, positiveButtonBackgroundPressed);
                primaryBackground.addState(StateSet.WILD_CARD, positiveButtonBackgroundNormal);

                secondaryBackground = new StateListDrawable();
                secondaryBackground.addState(new int[]{android.R.attr.state_pressed}, negativeButtonBackgroundPressed);
                secondaryBackground.addState(StateSet.WILD_CARD, negativeButtonBackgroundNormal);

                primaryTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                        new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
                secondaryTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                        new int[]{Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")});
            } else {
                // Card-branch backgrounds: the same colors and corners as the sheet branch, with a
                // stronger fade when pressed.
                int positiveButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
                GradientDrawable positiveButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
                positiveButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
                positiveButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                positiveButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);


                GradientDrawable positiveButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
                positiveButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
                positiveButtonBackgroundPressed.setAlpha(125);
                positiveButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                positiveButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                int negativeButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
                GradientDrawable negativeButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
                negativeButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
                negativeButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                negativeButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                negativeButtonBackgroundNormal.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));


                GradientDrawable negativeButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
                negativeButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
                negativeButtonBackgroundPressed.setAlpha(125);
                negativeButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
                negativeButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                negativeButtonBackgroundPressed.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

                primaryBackground = new StateListDrawable();
                primaryBackground.addState(new int[]{android.R.attr.state_pressed}, positiveButtonBackgroundPressed);
                primaryBackground.addState(StateSet.WILD_CARD, positiveButtonBackgroundNormal);

                secondaryBackground = new StateListDrawable();
                secondaryBackground.addState(new int[]{android.R.attr.state_pressed}, negativeButtonBackgroundPressed);
                secondaryBackground.addState(StateSet.WILD_CARD, negativeButtonBackgroundNormal);

                // colorWithAlpha returns a color string that is parsed again. The pressed text
                // uses that color, and the normal state uses the style int as it is.
                String materialButtonTextPressedColor = TextStyler.colorWithAlpha(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
                materialTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                        new int[]{Color.parseColor(materialButtonTextPressedColor), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
            }
        }

        /**
         * Card layout, 300 wide: a title band, an optional divider in material style, the message
         * in a ScrollView that is capped after layout, and a button row. It reads
         * USE_MATERIAL_STYLE_COMMON_DIALOG again, and that value must agree with the one
         * initDrawables read.
         */
        private View buildContentView() {
            boolean useMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");

            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // The card width is fixed at dpToPx(300), whatever the screen size or wide is; wide
            // changes only the scroll cap.
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLayout.setGravity(Gravity.CENTER);

            TextView title = new TextView(context);
            // Non-material: centered title with wide side padding, and a height that wraps to the
            // text.
            if (!useMaterialStyle) {
                title.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                title.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(title, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_TITLE_TEXT_COLOR")
                        , null, 0, 0, TextUtils.TruncateAt.END, false);
                title.setPadding(DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 13));
                title.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
            } else {
                // Material: a fixed 54-tall, left-aligned title; any text that does not fit is
                // truncated at the end.
                title.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 54)));
                title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                TextStyler.applyStyle(title, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_TITLE_TEXT_COLOR")
                        , null, 0, 0, TextUtils.TruncateAt.END, false);
                title.setPadding(DisplayUtils.dpToPx(context, 15), 0, DisplayUtils.dpToPx(context, 15), 0);
            }
            // topBackground gives the title its rounded top corners and, in non-material style,
            // the grey band.
            title.setBackgroundDrawable(topBackground);
            rootLayout.addView(title);

            // Only material style adds this 1-tall white strip with a thinner line of the divider
            // color centered in it.
            if (useMaterialStyle) {
                int padding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
                LinearLayout titleDividerLayout = new LinearLayout(context);
                titleDividerLayout.setOrientation(LinearLayout.VERTICAL);
                titleDividerLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 1)));
                titleDividerLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                ImageView titleDividerImageView = new ImageView(context);
                // The line is inset by padding on each side. With padding 24, its width is
                // dpToPx(300) minus dpToPx(48).
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300) - DisplayUtils.dpToPx(context, padding * 2), DisplayUtils.dpToPx(context, 1));
                dividerParams.gravity = Gravity.CENTER;
                titleDividerImageView.setLayoutParams(dividerParams);
                titleDividerImageView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR")));
                titleDividerLayout.addView(titleDividerImageView);
                rootLayout.addView(titleDividerLayout);
            }

            final ScrollView scrollView = new ScrollView(context);
            scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
            // Declared final so the posted Runnable can measure it after layout.
            final TextView message = new TextView(context);
            message.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
            message.setBackgroundColor(Color.parseColor("#ffffff"));

            if (!useMaterialStyle) {
                TextStyler.applyStyle(message, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                // The constructor's gravity applies only in non-material style; material style
                // always aligns the text left.
                if (gravity != -1)
                    message.setGravity(gravity);
                message.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
                message.setPadding(DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 15));
            } else {
                TextStyler.applyStyle(message, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                message.setGravity(Gravity.LEFT);
                message.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 15), 0);
            }


            scrollView.addView(message);
            // After layout, a message at least maxHeight tall pins the ScrollView to maxHeight so
            // the rest scrolls: dpToPx(160) when wide, dpToPx(230) otherwise. A shorter message
            // leaves the ScrollView wrapping its content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = wide ? DisplayUtils.dpToPx(context, 160) : DisplayUtils.dpToPx(context, 230);
                    if (message != null) {
                        int h = message.getHeight();
                        if (h >= maxHeight) {
                            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), maxHeight);
                            scrollView.setLayoutParams(scrollParams);
                        }
                    }
                }
            });
            rootLayout.addView(scrollView);

            // Both sizes come from style; the positive height also sets the row height, even when
            // only the negative-styled button is shown.
            APSize primaryButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_POSITIVE_BTN_SIZE");
            APSize secondaryButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_NEGATIVE_BTN_SIZE");

            LinearLayout buttonLayout = new LinearLayout(context);
            // The row height is the positive button height plus 30. A 40-tall button gives
            // dpToPx(70).
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, primaryButtonSize.getHeight() + 30)));
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Non-material centers the buttons at the top of the row; material pushes them right
            // and centers them vertically.
            buttonLayout.setGravity(!useMaterialStyle ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            buttonLayout.setBackgroundDrawable(bottomBackground);

            // This view is the first button and, when there is one button, the only one. It shows
            // primaryLabel and calls primaryListener, whatever its name says.
            TextView secondaryButton = new TextView(context);
            secondaryButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams buttonLayoutParams = null;
            // One button is 200 wide in non-material style, or uses the positive size with a 5
            // right margin in material style. With two buttons it takes the negative size and a 10
            // (non-material) or 8 (material) gap.
            if (this.buttonCount == 1) {
                if (!useMaterialStyle) {
                    buttonLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 200), DisplayUtils.dpToPx(context, primaryButtonSize.getHeight()));
                    secondaryButton.setLayoutParams(buttonLayoutParams);
                } else {
                    buttonLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, primaryButtonSize.getWidth()), DisplayUtils.dpToPx(context, primaryButtonSize.getHeight()));
                    buttonLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
                    secondaryButton.setLayoutParams(buttonLayoutParams);
                }
            } else {
                buttonLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, secondaryButtonSize.getWidth()), DisplayUtils.dpToPx(context, secondaryButtonSize.getHeight()));
                buttonLayoutParams.rightMargin = DisplayUtils.dpToPx(context, !useMaterialStyle ? 10 : 8);
                secondaryButton.setLayoutParams(buttonLayoutParams);
            }
            // showPrimaryButton picks the positive text size, color and background instead of the
            // negative ones. In material style neither background is set, and materialTextColors
            // replaces the color in both cases.
            if (showPrimaryButton) {
                TextStyler.applyStyle(secondaryButton, primaryLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP")
                        , useMaterialStyle ? Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")) : Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR"))
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                if (useMaterialStyle) {
                    secondaryButton.setTextColor(materialTextColors);
                } else {
                    secondaryButton.setBackgroundDrawable(primaryBackground);
                }
            } else {
                TextStyler.applyStyle(secondaryButton, this.primaryLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP")
                        , useMaterialStyle ? Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")) : Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"))
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                if (useMaterialStyle) {
                    secondaryButton.setTextColor(materialTextColors);
                } else {
                    secondaryButton.setBackgroundDrawable(secondaryBackground);
                }
            }

            // primaryListener goes on this first view whatever the button count; a null listener
            // leaves the button without a click action.
            secondaryButton.setOnClickListener(primaryListener);
            // Second view, added only when buttonCount is 2. It shows secondaryLabel and calls
            // secondaryListener.
            TextView primaryButton = new TextView(context);
            primaryButton.setGravity(Gravity.CENTER);
            if (!useMaterialStyle) {
                primaryButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, primaryButtonSize.getWidth())
                        , DisplayUtils.dpToPx(context, primaryButtonSize.getHeight())));
                TextStyler.applyStyle(primaryButton, this.secondaryLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                primaryButton.setBackgroundDrawable(primaryBackground);
            } else {
                // A style value of -100 makes the button use the material text color lists. Any
                // other value takes the agree-button text color key from the privacy dialog
                // settings instead.
                int buttonTextColor = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR");
                if (buttonTextColor != -100) {
                    TextStyler.applyStyle(primaryButton, this.secondaryLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR")
                            , null, 0, 1, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(primaryButton, this.secondaryLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")
                            , null, 0, 1, TextUtils.TruncateAt.END, false);
                    primaryButton.setTextColor(materialTextColors);
                }

                // The filled background is set only when the agree-button color key is not -100;
                // otherwise the material button has no background.
                if (StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR") != -100) {
                    primaryButton.setBackgroundDrawable(primaryBackground);
                }
                LinearLayout.LayoutParams primaryButtonLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, primaryButtonSize.getWidth()), DisplayUtils.dpToPx(context, primaryButtonSize.getHeight()));
                primaryButtonLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 15);
                primaryButton.setLayoutParams(primaryButtonLayoutParams);
            }

            primaryButton.setOnClickListener(secondaryListener);

            // The second view is built in every case but is attached only for two buttons.
            if (this.buttonCount == 1) {
                buttonLayout.addView(secondaryButton);
            } else if (this.buttonCount == 2) {
                buttonLayout.addView(secondaryButton);
                buttonLayout.addView(primaryButton);
            }
            rootLayout.addView(buttonLayout);
            return rootLayout;
        }

        /**
         * offerwall one store mode 레이아웃
         */
        private View buildWideContentView() {
            // Bottom-sheet layout used in offerwallMediaMode: no title, only the message and the
            // buttons on a panel with a rounded top. Sizes and colors are fixed values here, not
            // style keys, apart from the drawables from initDrawables.
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // Same width rule as CheckboxConfirmDialog: dpToPx(480) when wide, otherwise
            // dpToPx(400) or full width, depending on the screen width.
            int width = DisplayUtils.getScreenWidth();

            LinearLayout contentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = null;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            if (wide) {
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                if (width >= DisplayUtils.dpToPx(context, 400)) {
                    params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }

            contentLayout.setLayoutParams(params);
            // dialogBackground exists only because initDrawables took the media branch, which is
            // the same flag that chose this builder.
            contentLayout.setBackgroundDrawable(dialogBackground);
            rootLayout.addView(contentLayout);

            // message
            TextView message = new TextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dpToPx(context, 25);
            message.setLayoutParams(params);
            message.setGravity(Gravity.LEFT);
            // The message ends with TruncateAt.END and has no ScrollView here, so it is not capped
            // or scrollable the way the card message is.
            TextStyler.applyStyle(message, this.message, 15, Color.parseColor("#454545"), null, 0, 0, TextUtils.TruncateAt.END, false);
            message.setPadding(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 25), 0);
            message.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);

            contentLayout.addView(message);

            //button
            if (this.buttonCount == 1) {
                // One button, 140 wide, with the stroked secondaryBackground and primaryListener,
                // centered in a 45-tall row.
                LinearLayout buttonLayout = new LinearLayout(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45));
                params.bottomMargin = DisplayUtils.dpToPx(context, 25);
                buttonLayout.setLayoutParams(params);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.setGravity(Gravity.CENTER);

                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), LinearLayout.LayoutParams.MATCH_PARENT);
                button.setLayoutParams(params);
                button.setOnClickListener(primaryListener);
                buttonLayout.addView(button);
                TextStyler.applyStyle(button, this.primaryLabel, 16, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);
                // The stroked negative background plus secondaryTextColors give the single button
                // the light cancel-like look.
                button.setBackgroundDrawable(secondaryBackground);
                button.setTextColor(secondaryTextColors);

                contentLayout.addView(buttonLayout);
            } else {

                // The left view calls primaryListener in the stroked style; the right view calls
                // secondaryListener in the filled positive style. The names primaryButton and
                // secondaryButton here run opposite to those styles.
                LinearLayout buttonLayout = new LinearLayout(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45));
                params.bottomMargin = DisplayUtils.dpToPx(context, 25);
                buttonLayout.setLayoutParams(params);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.setGravity(Gravity.CENTER);

                TextView primaryButton = new TextView(context);
                primaryButton.setGravity(Gravity.CENTER);
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = DisplayUtils.dpToPx(context, 10);
                primaryButton.setLayoutParams(params);
                primaryButton.setBackgroundDrawable(secondaryBackground);
                primaryButton.setOnClickListener(primaryListener);
                TextStyler.applyStyle(primaryButton, this.primaryLabel, 16, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);


                TextView secondaryButton = new TextView(context);
                secondaryButton.setGravity(Gravity.CENTER);
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), LinearLayout.LayoutParams.MATCH_PARENT);
                secondaryButton.setLayoutParams(params);
                secondaryButton.setOnClickListener(secondaryListener);
                secondaryButton.setBackgroundDrawable(primaryBackground);
                TextStyler.applyStyle(secondaryButton, this.secondaryLabel, 16, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);

                // The text color lists are applied last, so pressing changes the text as well as
                // the background.
                primaryButton.setTextColor(secondaryTextColors);
                secondaryButton.setTextColor(primaryTextColors);

                buttonLayout.addView(primaryButton);
                buttonLayout.addView(secondaryButton);

                contentLayout.addView(buttonLayout);
            }

            return rootLayout;
        }

        @Override
        public void onAttachedToWindow() {
            // Same lock-screen check as the other dialogs; it defaults to false when the
            // preference was never stored.
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }


    }

    /**
     * A 300-wide rounded list of strings, with one radio mark per row. The checked row is
     * selectedIndex, or row 0 when selectedIndex is -1. A tap moves the mark and then forwards the
     * tap to the caller's listener. The background is made in the constructor, so onCreate only
     * builds views.
     */
    public static class ListDialog extends Dialog {
        // attributes
        public GradientDrawable background;
        public Context context;
        /**
         * Created in buildContentView; the click handler checks it for null before asking it to
         * redraw.
         */
        public ListItemAdapter adapter;
        public AdapterView.OnItemClickListener itemClickListener;
        public ArrayList<String> items;
        /**
         * Changed by taps so that the next redraw moves the mark. -1 makes row 0 look checked
         * until the first tap.
         */
        public int selectedIndex;

        /**
         * items is kept by reference, and the adapter reads the same list, so changes to it appear
         * when the list next redraws.
         */
        public ListDialog(Context context, int theme, ArrayList<String> items, int selectedIndex, boolean landscape, AdapterView.OnItemClickListener l) {
            super(context, theme);

            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            getWindow().setAttributes(layoutParams);
            this.context = context;
            this.items = items;
            this.itemClickListener = l;
            this.selectedIndex = selectedIndex;

            // Made here, in the constructor, with all four corners rounded at dpToPx(6).
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(DisplayUtils.dpToPx(context, 6));
            background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // There is no drawable step in onCreate, because the constructor already built the
            // background.
            setContentView(buildContentView());
        }

        @Override
        public void onAttachedToWindow() {
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

        }

        private View buildContentView() {
            // The root and the list are both fixed at dpToPx(300) wide, whatever the screen width.
            AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setGravity(Gravity.CENTER);

            final ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
            adapter = new ListItemAdapter(context, items);
            listView.setAdapter(adapter);
            // The divider color comes from style; setDividerHeight takes pixels, so the line is 1
            // pixel at any density.
            listView.setDivider(new ColorDrawable(StyleManager.getInstance().getInt("COMMON_LIST_DIALOG_DIVIDER_COLOR")));
            listView.setDividerHeight(1);
            listView.setPadding(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 6)
                    , DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 6));
            listView.setBackgroundDrawable(background);
            listView.setVerticalScrollBarEnabled(false);
            // A transparent selector hides the default press highlight, so the selection shows
            // only through the radio mark.
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // After layout, a list at least dpToPx(215) tall is pinned to that height, so longer
            // lists scroll inside the card.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = DisplayUtils.dpToPx(context, 215);
                    if (listView != null) {
                        int h = listView.getHeight();
                        if (h >= maxHeight) {
                            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 215));
                            listView.setLayoutParams(listParams);
                        }
                    }
                }
            });
            // selectedIndex is updated first and the adapter asks the list to redraw, so the mark
            // moves before the caller's listener runs. The caller gets the original parent, view,
            // position and id.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter != null) {
                        selectedIndex = position;
                        adapter.notifyDataSetInvalidated();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            // Row 0 is already at the top, so only larger indices need a scroll. -1 is skipped as
            // well.
            if (selectedIndex > 0) {
                listView.setSelection(selectedIndex);
            }
            rootLayout.addView(listView);

            return rootLayout;
        }

        /**
         * An inner (non-static) class, so getView reads the enclosing dialog's selectedIndex
         * directly and sees each change made by a tap.
         */
        public class ListItemAdapter extends BaseAdapter {

            public Context context;
            public List<String> items;

            public ListItemAdapter(Context context, List<String> items) {
                this.context = context;
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows, so the dialog shows an empty card instead of
                // failing.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * Reuses convertView when one is given; otherwise it builds a 40-tall row with a
             * weighted title and a 16x16 radio mark. The ids 0 and 1 set on new rows are what the
             * reuse branch looks up with findViewById.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout itemRoot;
                TextView title;
                RadioCheckMark radioCheckMark;
                if (convertView == null) {
                    itemRoot = new LinearLayout(context);
                    itemRoot.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40)));
                    itemRoot.setGravity(Gravity.CENTER_VERTICAL);

                    title = new TextView(context);
                    // Width 0 with weight 1 lets the title take all the space the radio mark
                    // leaves, minus a 20 gap before the mark.
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    titleParams.rightMargin = DisplayUtils.dpToPx(context, 20);
                    title.setLayoutParams(titleParams);
                    title.setGravity(Gravity.CENTER_VERTICAL);
                    title.setId(0);

                    radioCheckMark = new RadioCheckMark(context);
                    radioCheckMark.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 16)));
                    radioCheckMark.setPadding(DisplayUtils.dpToPx(context, 3), DisplayUtils.dpToPx(context, 3)
                            , DisplayUtils.dpToPx(context, 3), DisplayUtils.dpToPx(context, 3));
                    radioCheckMark.setId(1);

                    itemRoot.addView(title);
                    itemRoot.addView(radioCheckMark);
                } else {
                    itemRoot = (LinearLayout) convertView;
                    title = (TextView) itemRoot.findViewById(0);
                    radioCheckMark = (RadioCheckMark) itemRoot.findViewById(1);
                }

                // Text, size and color are applied on every call, so a reused row never shows the
                // previous item's text.
                TextStyler.applyStyle(title, items.get(position), StyleManager.getInstance().getInt("COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_LIST_DIALOG_TITLE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

                // selectedIndex -1 checks row 0; selectedIndex 2 checks only row 2. Every branch
                // sets the mark, so a reused row never keeps an old check.
                if (selectedIndex == -1) {
                    if (position == 0)
                        radioCheckMark.setChecked(true);
                    else
                        radioCheckMark.setChecked(false);
                } else if (selectedIndex == position) {
                    radioCheckMark.setChecked(true);
                } else {
                    radioCheckMark.setChecked(false);
                }

                return itemRoot;
            }
        }
    }

    /**
     * Consent dialog in the 300-wide card style: a title, then either a custom text from style or
     * a three-part built-in notice, a PrivacyCheckBox row, and negative/positive buttons. The
     * positive click hands the checkbox to positiveListener, so the caller sees whether it was
     * ticked; negativeListener gets the button itself. compact lowers the scroll caps.
     */
    public static class PrivacyPolicyDialog extends Dialog {
        // 개인 정보 보호 정책 다이얼로그

        public GradientDrawable topBackground, bottomBackground;
        public Context context;
        public StateListDrawable positiveBackground;
        public StateListDrawable negativeBackground;
        public ColorStateList materialTextColors;
        public DialogStrings strings;
        public View.OnClickListener positiveListener, negativeListener;
        /**
         * Starts unselected and flips on each click; it is the view passed to positiveListener.
         */
        public PrivacyCheckBox checkBox;
        /**
         * message is shown only when a custom text exists, and that custom text then replaces it.
         */
        public String title, positiveLabel, negativeLabel, message;
        /**
         * -1 keeps TextView's own gravity for the custom message; it is used only in non-material
         * style.
         */
        public int gravity = -1;
        /**
         * Chooses the smaller scroll caps: 160 instead of 230 for a custom text, and 140 instead
         * of 330 for the built-in notice.
         */
        public boolean compact;

        /**
         * The label and listener parameters come negative first, then positive, in the same
         * left-to-right order the buttons are added.
         */
        public PrivacyPolicyDialog(Context context, int theme, String title, String message, int gravity, String negativeLabel, View.OnClickListener negativeListener, String positiveLabel, View.OnClickListener positiveListener, boolean compact) {
            super(context, theme);
            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            getWindow().setAttributes(layoutParams);
            this.context = context;
            this.negativeListener = negativeListener;
            this.positiveListener = positiveListener;
            this.title = title;
            this.message = message;
            this.gravity = gravity;
            this.negativeLabel = negativeLabel;
            this.positiveLabel = positiveLabel;
            this.compact = compact;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initDrawables must come first: buildContentView reads strings, both backgrounds, the
            // state drawables and materialTextColors.
            initDrawables();
            setContentView(buildContentView());
        }

        @Override
        public void onAttachedToWindow() {
            // Same stored-preference check as the other dialogs, read on each attach.
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

        }

        /**
         * Same card drawables as MessageDialog's non-media branch, except that the positive fill
         * can be overridden by the agree-button color key.
         */
        private void initDrawables() {
            strings = DialogStrings.getInstance();
            strings.refresh();

            boolean useMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");
            int cornerRadius = DebugLog.getDimensionPx("COMMON_DIALOG_CORNER_ROUND_DP", context);

            topBackground = (useMaterialStyle) ?
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff})
                    : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFf1f3f5, 0xFFf1f3f5});
            topBackground.setShape(GradientDrawable.RECTANGLE);
            topBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    0, 0, 0, 0});
            topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
            bottomBackground.setShape(GradientDrawable.RECTANGLE);
            bottomBackground.setCornerRadii(new float[]{0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //버튼 배경색
            int positiveButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
            // -100 keeps the common positive color. Any other value replaces it for both the
            // pressed and the normal drawable.
            if (StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR") != -100) {
                positiveButtonBgColor = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR");
            }
            GradientDrawable positiveButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
            positiveButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
            positiveButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            positiveButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            GradientDrawable positiveButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveButtonBgColor, positiveButtonBgColor});
            positiveButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
            // Pressed copies use alpha 125 of 255, about half, for both buttons.
            positiveButtonBackgroundPressed.setAlpha(125);
            positiveButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            positiveButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            int negativeButtonBgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
            GradientDrawable negativeButtonBackgroundNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
            negativeButtonBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
            negativeButtonBackgroundNormal.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            negativeButtonBackgroundNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            negativeButtonBackgroundNormal.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

            GradientDrawable negativeButtonBackgroundPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{negativeButtonBgColor, negativeButtonBgColor});
            negativeButtonBackgroundPressed.setShape(GradientDrawable.RECTANGLE);
            negativeButtonBackgroundPressed.setAlpha(125);
            negativeButtonBackgroundPressed.setCornerRadius(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_CORNER_ROUND_DP", context));
            negativeButtonBackgroundPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            negativeButtonBackgroundPressed.setStroke(DebugLog.getDimensionPx("COMMON_DIALOG_BTN_STROKE_DP", context), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));

            positiveBackground = new StateListDrawable();
            positiveBackground.addState(new int[]{android.R.attr.state_pressed}, positiveButtonBackgroundPressed);
            positiveBackground.addState(StateSet.WILD_CARD, positiveButtonBackgroundNormal);

            negativeBackground = new StateListDrawable();
            negativeBackground.addState(new int[]{android.R.attr.state_pressed}, negativeButtonBackgroundPressed);
            negativeBackground.addState(StateSet.WILD_CARD, negativeButtonBackgroundNormal);

            // The pressed text color is a faded form of the material button color, built by
            // colorWithAlpha and parsed back from its string.
            String materialButtonTextPressedColor = TextStyler.colorWithAlpha(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
            materialTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                    new int[]{Color.parseColor(materialButtonTextPressedColor), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
        }

        /**
         * Builds the title band (and the divider in material style), the message area, the
         * checkbox row and the button row, top to bottom. Like MessageDialog, it reads the
         * material flag again and relies on the drawables made in initDrawables.
         */
        private View buildContentView() {
            boolean useMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");

            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLayout.setGravity(Gravity.CENTER);

            TextView title = new TextView(context);
            if (!useMaterialStyle) {
                title.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                title.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(title, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_TITLE_TEXT_COLOR")
                        , null, 0, 0, TextUtils.TruncateAt.END, false);
                title.setPadding(DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 13));
                title.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
            } else {
                title.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 54)));
                title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                TextStyler.applyStyle(title, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_TITLE_TEXT_COLOR")
                        , null, 0, 0, TextUtils.TruncateAt.END, false);
                title.setPadding(DisplayUtils.dpToPx(context, 15), 0, DisplayUtils.dpToPx(context, 15), 0);
            }

            title.setBackgroundDrawable(topBackground);
            rootLayout.addView(title);

            if (useMaterialStyle) {
                int padding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
                LinearLayout titleDividerLayout = new LinearLayout(context);
                titleDividerLayout.setOrientation(LinearLayout.VERTICAL);
                titleDividerLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 1)));
                titleDividerLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                ImageView titleDividerImageView = new ImageView(context);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300) - DisplayUtils.dpToPx(context, padding * 2), DisplayUtils.dpToPx(context, 1));
                dividerParams.gravity = Gravity.CENTER;
                titleDividerImageView.setLayoutParams(dividerParams);
                titleDividerImageView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR")));
                titleDividerLayout.addView(titleDividerImageView);
                rootLayout.addView(titleDividerLayout);
            }
            //다이얼 로그 String 내용
            String dialog_desc = StyleManager.getInstance().getString("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT");
            // A non-empty custom text replaces the message passed to the constructor and chooses
            // the single-message branch. When it is null or empty, the built-in notice is shown
            // and the constructor's message is never displayed.
            if (dialog_desc != null && dialog_desc.length() > 0) {
                this.message = dialog_desc;
            }
            // Custom-text branch: the same message setup as MessageDialog's card, including the
            // gravity rule and the post-layout cap.
            if (dialog_desc != null && dialog_desc.length() > 0) { // use custom policy string
                final ScrollView scrollView = new ScrollView(context);
                scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

                final TextView message = new TextView(context);
                message.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                message.setBackgroundColor(Color.parseColor("#ffffff"));
                if (!useMaterialStyle) {
                    TextStyler.applyStyle(message, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP")
                            , DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                    if (gravity != -1)
                        message.setGravity(gravity);
                    message.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
                    message.setPadding(DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 15));
                } else {
                    TextStyler.applyStyle(message, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP")
                            , DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                    message.setGravity(Gravity.LEFT);
                    message.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 15), 0);
                }
                scrollView.addView(message);
                // After layout, a message at least maxHeight tall pins the ScrollView to
                // maxHeight: dpToPx(160) when compact, dpToPx(230) otherwise.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxHeight = compact ? DisplayUtils.dpToPx(context, 160) : DisplayUtils.dpToPx(context, 230);
                        if (message != null) {
                            int h = message.getHeight();
                            if (h >= maxHeight) {
                                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), maxHeight);
                                scrollView.setLayoutParams(scrollParams);
                            }
                        }
                    }
                });
                rootLayout.addView(scrollView);
            } else {
                //기본 Text
                final ScrollView scrollView = new ScrollView(context);
                // Built-in notice: a heading plus three subtitle/text pairs from DialogStrings, in
                // a padded, tinted box, all inside one ScrollView.
                scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                rootLayout.addView(scrollView);
                // Final because the cap Runnable measures this layout, not the ScrollView, to
                // decide whether to pin the height.
                final LinearLayout messageLayout = new LinearLayout(context);
                messageLayout.setOrientation(LinearLayout.VERTICAL);
                messageLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                messageLayout.setGravity(Gravity.CENTER);
                scrollView.addView(messageLayout);

                TextView messageTitle = new TextView(context);
                messageTitle.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                messageTitle.setBackgroundColor(Color.parseColor("#ffffff"));
                messageTitle.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15));
                // The heading, subtitles and texts each use their own PRIVACY_POLICE size and
                // color keys, so restyling one level does not touch the others.
                TextStyler.applyStyle(messageTitle, strings.privacyTitle, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                messageLayout.addView(messageTitle);

                // A white FrameLayout wraps the tinted box, so the 15 margins on each side show
                // white.
                FrameLayout messageDescriptionBackground = new FrameLayout(context);
                messageDescriptionBackground.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
                messageDescriptionBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                messageLayout.addView(messageDescriptionBackground);
                LinearLayout messageDescription = new LinearLayout(context);
                int padding = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_PADDING");
                messageDescription.setBackgroundColor(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR"));

                // The box is inset 15 on each side: its width is dpToPx(300) minus dpToPx(30), and
                // the margins are equal.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 300) - DisplayUtils.dpToPx(context, 30), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtils.dpToPx(context, 15);
                params.rightMargin = DisplayUtils.dpToPx(context, 15);
                messageDescription.setLayoutParams(params);
                messageDescription.setPadding(DisplayUtils.dpToPx(context, padding), DisplayUtils.dpToPx(context, padding),
                        DisplayUtils.dpToPx(context, padding), DisplayUtils.dpToPx(context, padding));
                messageDescription.setOrientation(LinearLayout.VERTICAL);

                messageDescriptionBackground.addView(messageDescription);

                TextView messageDescriptionTitle1 = new TextView(context);
                messageDescriptionTitle1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextStyler.applyStyle(messageDescriptionTitle1, strings.privacyItemTitle1, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescription.addView(messageDescriptionTitle1);

                final TextView messageDescriptionMessage1 = new TextView(context);
                // Starts one line tall: the height is the message text size plus 4, so a size of
                // 12 gives dpToPx(16).
                messageDescriptionMessage1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP") + 4)));


                // Existing users get privacyItemMessage1Alt, and everyone else gets
                // privacyItemMessage1. UserSession is asked each time the view is built.
                String privacyDesc = com.igaworks.adpopcorn.sdk.UserSession.getInstance(context).isExistingUser() == true ? strings.privacyItemMessage1Alt
                        : strings.privacyItemMessage1;
                TextStyler.applyStyle(messageDescriptionMessage1, privacyDesc
                        , StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescriptionMessage1.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
                // After layout, if the text wrapped to more than one line, the fixed height is
                // dropped in favour of WRAP_CONTENT so no line is clipped.
                messageDescriptionMessage1.post(new Runnable() { // 1줄
                    @Override
                    public void run() {
                        if (messageDescriptionMessage1.getLineCount() > 1) {
                            messageDescriptionMessage1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                                    , LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                });
                messageDescription.addView(messageDescriptionMessage1);

                // Subtitles 2 and 3 get 15 of top padding to separate the pairs; the texts get 2
                // below their subtitles.
                TextView messageDescriptionTitle2 = new TextView(context);
                messageDescriptionTitle2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageDescriptionTitle2.setPadding(0, DisplayUtils.dpToPx(context, 15), 0, 0);
                TextStyler.applyStyle(messageDescriptionTitle2, strings.privacyItemTitle2, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescription.addView(messageDescriptionTitle2);

                final TextView messageDescriptionMessage2 = new TextView(context);
                messageDescriptionMessage2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageDescriptionMessage2.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
                TextStyler.applyStyle(messageDescriptionMessage2, strings.privacyItemMessage2, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescription.addView(messageDescriptionMessage2);

                TextView messageDescriptionTitle3 = new TextView(context);
                messageDescriptionTitle3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageDescriptionTitle3.setPadding(0, DisplayUtils.dpToPx(context, 15), 0, 0);
                TextStyler.applyStyle(messageDescriptionTitle3, strings.privacyItemTitle3, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescription.addView(messageDescriptionTitle3);

                final TextView messageDescriptionMessage3 = new TextView(context);
                messageDescriptionMessage3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageDescriptionMessage3.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
                TextStyler.applyStyle(messageDescriptionMessage3, strings.privacyItemMessage3, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP")
                        , DebugLog.getColor("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                messageDescription.addView(messageDescriptionMessage3);
                // Caps on messageLayout's measured height: dpToPx(140) when compact, dpToPx(330)
                // otherwise. Taller content pins the ScrollView to that height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxHeight = compact ? DisplayUtils.dpToPx(context, 140) : DisplayUtils.dpToPx(context, 330);
                        if (messageLayout != null) {
                            int h = messageLayout.getHeight();
                            if (h >= maxHeight) {
                                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), maxHeight);
                                scrollView.setLayoutParams(scrollParams);
                            }
                        }
                    }
                });
            }

            // A fixed 58-tall white row under the message, spanning the full 300 width.
            LinearLayout checkBoxLayout = new LinearLayout(context);
            checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 58)));
            checkBoxLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
            checkBoxLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Its size comes from the same style key as CheckboxConfirmDialog's box. It starts
            // unselected and flips on every click.
            checkBox = new PrivacyCheckBox(context);
            APSize size = StyleManager.getInstance().getSize("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE");
            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, size.getWidth()), DisplayUtils.dpToPx(context, size.getHeight()));
            checkBoxParams.rightMargin = DisplayUtils.dpToPx(context, 4);
            checkBoxParams.leftMargin = DisplayUtils.dpToPx(context, 15);
            checkBoxParams.gravity = Gravity.CENTER;
            checkBox.setLayoutParams(checkBoxParams);
            checkBox.setSelected(false);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox != null) {
                        checkBox.setSelected(!checkBox.isSelected());
                    }
                }
            });

            TextView checkBoxText = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            textParams.rightMargin = DisplayUtils.dpToPx(context, 15);
            checkBoxText.setLayoutParams(textParams);
            checkBoxText.setIncludeFontPadding(false);
            checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
            TextStyler.applyStyle(checkBoxText, strings.privacyCheckboxText, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), DebugLog.getColor("COMMON_DIALOG_MESSAGE_TEXT_COLOR")
                    , null, 0, 0, null, false);
            checkBoxLayout.addView(checkBox);
            checkBoxLayout.addView(checkBoxText);
            rootLayout.addView(checkBoxLayout);

            // The positive height sets the row height, with 30 added, exactly as in MessageDialog.
            APSize positiveButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_POSITIVE_BTN_SIZE");
            APSize negativeButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_NEGATIVE_BTN_SIZE");

            LinearLayout buttonLayout = new LinearLayout(context);
            // The row height is the positive height plus 30; a 44-tall button gives dpToPx(74).
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight() + 30)));
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Non-material centers the pair at the top of the row; material aligns it right and
            // centers it vertically.
            buttonLayout.setGravity(!useMaterialStyle ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            buttonLayout.setBackgroundDrawable(bottomBackground);

            TextView negativeButton = new TextView(context);
            negativeButton.setGravity(Gravity.CENTER);
            // The negative size comes from style in both looks; only the right margin differs: 10
            // in non-material, 8 in material.
            LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, negativeButtonSize.getWidth()), DisplayUtils.dpToPx(context, negativeButtonSize.getHeight()));
            if (!useMaterialStyle) {
                negativeButtonParams.rightMargin = DisplayUtils.dpToPx(context, 10);
                negativeButton.setLayoutParams(negativeButtonParams);
                TextStyler.applyStyle(negativeButton, negativeLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP")
                        , DebugLog.getColor("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
                negativeButton.setBackgroundDrawable(negativeBackground);
            } else {
                negativeButtonParams.rightMargin = DisplayUtils.dpToPx(context, 8);
                negativeButton.setLayoutParams(negativeButtonParams);
                TextStyler.applyStyle(negativeButton, negativeLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP")
                        , DebugLog.getColor("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                // In material style the negative button has no background; only the state text
                // colors change when it is pressed.
                negativeButton.setTextColor(materialTextColors);
            }
            negativeButton.setOnClickListener(negativeListener);

            // Added second, so it sits to the right of the negative button.
            TextView positiveButton = new TextView(context);
            positiveButton.setGravity(Gravity.CENTER);
            if (!useMaterialStyle) {
                positiveButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, positiveButtonSize.getWidth())
                        , DisplayUtils.dpToPx(context, positiveButtonSize.getHeight())));
                TextStyler.applyStyle(positiveButton, positiveLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                positiveButton.setBackgroundDrawable(positiveBackground);
            } else {
                // -100 in the agree-text key gives the material color lists; any other value takes
                // that key's color with no pressed change.
                if (StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR") != -100) {
                    TextStyler.applyStyle(positiveButton, positiveLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR")
                            , null, 0, 1, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(positiveButton, positiveLabel, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), DebugLog.getColor("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")
                            , null, 0, 1, TextUtils.TruncateAt.END, false);
                    positiveButton.setTextColor(materialTextColors);
                }

                // The filled background appears in material style only when the agree color key is
                // not -100, which is the same key that set the fill in initDrawables.
                if (StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR") != -100) {
                    positiveButton.setBackgroundDrawable(positiveBackground);
                }
                LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, positiveButtonSize.getWidth())
                        , DisplayUtils.dpToPx(context, positiveButtonSize.getHeight()));
                positiveButtonParams.rightMargin = DisplayUtils.dpToPx(context, 15);
                positiveButton.setLayoutParams(positiveButtonParams);
            }
            // The wrapper passes checkBox instead of the button, so positiveListener can read
            // isSelected. A null positiveListener makes the click do nothing.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(checkBox);
                    }
                }
            });

            // Negative first, then positive, so the agree button ends up on the right in both
            // looks.
            buttonLayout.addView(negativeButton);
            buttonLayout.addView(positiveButton);
            rootLayout.addView(buttonLayout);
            return rootLayout;
        }
    }

    /**
     * Bottom sheet that lists strings, with a check mark beside the chosen one. Its width follows
     * orientation, read once in the constructor: dpToPx(480) in landscape, dpToPx(400) or full
     * width in portrait. A tap updates selectedIndex, redraws and forwards the tap; -1 shows no
     * row checked.
     */
    public static class SingleChoiceDialog extends Dialog {

        // attributes
        public GradientDrawable background;
        public Context context;
        public SingleChoiceAdapter adapter;
        public AdapterView.OnItemClickListener itemClickListener;
        public ArrayList<String> items;
        public int selectedIndex;
        /**
         * Set once by isLandscape in the constructor; rotating afterwards does not change the
         * sheet width or the title width.
         */
        public boolean landscape;


        /**
         * Unlike ListDialog, it takes no orientation argument and works out landscape from the
         * context.
         */
        public SingleChoiceDialog(Context context, int theme, ArrayList<String> items, int selectedIndex, AdapterView.OnItemClickListener l) {
            super(context, theme);

            //테두리 backGround의 Dark 정도를 조절 해주는 에필로그
            float colorOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = colorOpacity;
            getWindow().setAttributes(layoutParams);
            //오퍼월 테두리 배경 컬러 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runs on every API 23+ device with no style check, so this sheet repaints the
                // status bar white in all modes.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // isLandscape casts the context to Activity, so a plain Context makes this constructor
            // throw ClassCastException.
            landscape = isLandscape(context);
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff, 0xFFffffff});
            background.setShape(GradientDrawable.RECTANGLE);
            // Only the top corners are rounded, because the sheet rests on the bottom edge of the
            // window.
            background.setCornerRadii(new float[]{DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), 0, 0, 0, 0});
            background.setGradientType(GradientDrawable.LINEAR_GRADIENT);


            this.context = context;
            this.items = items;
            this.itemClickListener = l;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The background was built in the constructor, so onCreate goes straight to the views.
            setContentView(buildContentView());
        }

        @Override
        public void onAttachedToWindow() {
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        private View buildContentView() {
            LinearLayout.LayoutParams params = null;
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // Compared with dpToPx(400) only in portrait; landscape uses dpToPx(480) whatever the
            // screen width.
            int width = DisplayUtils.getScreenWidth();

            LinearLayout innerLayout = new LinearLayout(context);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            if (landscape) {
                params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                if (width >= DisplayUtils.dpToPx(context, 400)) {
                    params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 400), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
            innerLayout.setLayoutParams(params);
            // The sheet block gets 25 of side padding and 30 of top and bottom padding, and the
            // list is placed inside it.
            innerLayout.setGravity(Gravity.BOTTOM);
            innerLayout.setPadding(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 30)
                    , DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 30));
            innerLayout.setBackgroundDrawable(background);
            rootLayout.addView(innerLayout);

            final ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adapter = new SingleChoiceAdapter(context, items);
            listView.setAdapter(adapter);
            // A divider height of 0 removes the lines between rows; rows are separated only by
            // their 45 height.
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // After layout, a list at least 90% of the screen height minus dpToPx(60) is pinned to
            // that height. Example: a height of 2000 and dpToPx(60) = 180 give 1800 - 180 = 1620.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    int h = DisplayUtils.getScreenHeight();
                    int maxHeight = (int) (h * 0.9) - DisplayUtils.dpToPx(context, 60);
                    if (listView != null) {

                        if (listView.getHeight() >= maxHeight) {
                            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                            listView.setLayoutParams(listParams);
                        }
                    }
                }
            });
            // Same order as ListDialog: store the index and redraw first, then call the caller's
            // listener with the original arguments.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter != null) {
                        selectedIndex = position;
                        adapter.notifyDataSetInvalidated();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            // Only indices above 0 scroll the list; 0 is already at the top, and -1 selects
            // nothing.
            if (selectedIndex > 0) {
                listView.setSelection(selectedIndex);
            }

            innerLayout.addView(listView);

            return rootLayout;
        }

        /**
         * An inner class, so getView reads the dialog's selectedIndex and landscape fields
         * directly.
         */
        public class SingleChoiceAdapter extends BaseAdapter {

            public List<String> items;
            public Context context;

            public SingleChoiceAdapter(Context context, List<String> items) {
                this.context = context;
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            /**
             * New rows are 45 tall and centered: a check mark, the title, then an invisible
             * ListCheckMark of the same 18x18 size, so the title stays centered between two equal
             * slots. Reused rows are searched by ids 0 and 1.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout itemRoot;
                TextView title;
                ListCheckMark listCheckMark;

                if (convertView == null) {
                    itemRoot = new LinearLayout(context);
                    itemRoot.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45)));
                    itemRoot.setGravity(Gravity.CENTER);

                    title = new TextView(context);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    titleParams.leftMargin = DisplayUtils.dpToPx(context, 10);
                    titleParams.rightMargin = DisplayUtils.dpToPx(context, 10);
                    title.setLayoutParams(titleParams);
                    // The maximum title width is dpToPx(430) in landscape and dpToPx(254) in
                    // portrait. Longer text is cut with an ellipsis by the single-line style
                    // applied below.
                    title.setMaxWidth(landscape ? DisplayUtils.dpToPx(context, 430) : DisplayUtils.dpToPx(context, 254));
                    title.setGravity(Gravity.CENTER);
                    title.setId(0);

                    listCheckMark = new ListCheckMark(context);
                    LinearLayout.LayoutParams checkMarkParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 18));
                    listCheckMark.setLayoutParams(checkMarkParams);
                    listCheckMark.setId(1);

                    // It shares checkMarkParams with the visible mark and is only made INVISIBLE,
                    // so it still takes its 18x18 space in the layout.
                    ImageView spacer = new ListCheckMark(context);
                    spacer.setLayoutParams(checkMarkParams);
                    spacer.setVisibility(View.INVISIBLE);

                    itemRoot.addView(listCheckMark);
                    itemRoot.addView(title);
                    itemRoot.addView(spacer);
                } else {
                    itemRoot = (LinearLayout) convertView;
                    title = (TextView) itemRoot.findViewById(0);
                    listCheckMark = (ListCheckMark) itemRoot.findViewById(1);
                }

                // Black text is applied on every call, before the selection check, so a reused row
                // that showed the selected color starts from black again.
                TextStyler.applyStyle(title, items.get(position), 17, Color.parseColor("#000000")
                        , null, 0, 1, TextUtils.TruncateAt.END, false);
                // The mark is cleared when selectedIndex is -1 or names another row. Only the
                // matching row is checked and gets its title recolored to #3a3294.
                if (selectedIndex == -1 || (selectedIndex != position)) {
                    listCheckMark.setChecked(false);
                } else {
                    listCheckMark.setChecked(true);
                    title.setTextColor(Color.parseColor("#3a3294"));
                }
                return itemRoot;
            }
        }

        /**
         * Reads orientation from the Activity's resources; a null configuration counts as
         * portrait.
         */
        private boolean isLandscape(Context context) {
            Configuration configuration = ((Activity) context).getResources().getConfiguration();
            return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

    }

    /**
     * Centered 329-wide row with one large indeterminate spinner, tinted by the LOADING_BAR_COLOR
     * style int. The dim is a fixed 0.6 instead of the style percent the other dialogs use.
     */
    public static class LoadingDialog extends Dialog {
        // attributes
        public Context context;
        /**
         * Set to white by the constructor, then replaced from style when buildContentView runs.
         */
        public int loadingColor = 0;

        public LoadingDialog(Context context, int theme) {
            super(context, theme);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Fixed at 0.6; DIALOG_BG_OPACITY does not affect this dialog.
            layoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(layoutParams);
            //오퍼월 테두리 배경 컬러 설정
            if (StyleManager.getInstance().getBoolean("OFFERWALL_ONESTORE_MEDIA_MODE")) {
                // The status bar repaint follows the same style flag that MessageDialog keeps in
                // offerwallMediaMode, and only on API 23+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            this.context = context;
            loadingColor = Color.WHITE;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildContentView());
        }

        @Override
        public void onAttachedToWindow() {
            if(SdkPreferences.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

        }

        private View buildContentView() {
            LinearLayout rootLayout = new LinearLayout(context);
            // The 10 of top and bottom padding adds a 40-tall spinner, for a row about dpToPx(60)
            // tall.
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 329), LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLayout.setPadding(0, DisplayUtils.dpToPx(context, 10), 0, DisplayUtils.dpToPx(context, 10));
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            rootLayout.setGravity(Gravity.CENTER);
            // progressBarStyleLarge is passed as the default style attribute; the layout params
            // then force the spinner to 40x40.
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40)));
            // This style value replaces the white set in the constructor before it is used.
            loadingColor = StyleManager.getInstance().getInt("LOADING_BAR_COLOR");
            // MULTIPLY multiplies the drawable's colors by loadingColor. White leaves the spinner
            // as drawn, and any other color tints it.
            progressBar.getIndeterminateDrawable().setColorFilter(loadingColor, PorterDuff.Mode.MULTIPLY);
            rootLayout.addView(progressBar);

            return rootLayout;
        }

    }


}

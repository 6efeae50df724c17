/*
 * Makes a button use one of three bundled font files, chosen by the fontType attribute of the
 * PickTextViewAttributes styleable. Only the constructors that receive an AttributeSet read that
 * attribute, so a button built in code keeps the default typeface.
 */
package com.rallator.idolpick.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button
import com.rallator.idolpick.R

/**
 * KO : 앱 전반에 걸친 폰트 사용을 가능하게 하기 위함
 * EN : Overriding button in order to use any font everywhere around the application
 */
class PickButton : Button {

    /**
     * Paths are relative to the assets folder; if a file is missing, createFromAsset throws, the
     * catch logs it and the default typeface stays.
     */
    private val regularFontPath = "fonts/NotoSansKR-Regular-Hestia.otf"
    private val mediumFontPath = "fonts/NotoSansKR-Medium-Hestia.otf"
    private val boldFontPath = "fonts/NotoSansKR-Bold-Hestia.otf"

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFontAttributes(attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyFontAttributes(attrs)
    }

    private fun applyFontAttributes(attrs: AttributeSet) {
        try {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickTextViewAttributes)
            // fontType defaults to 1, so leaving it out gives regular; 2 gives medium, 3 gives
            // bold, and any other value changes nothing.
            when (typedArray.getInt(R.styleable.PickTextViewAttributes_fontType, 1)) {
                1 -> typeface = Typeface.createFromAsset(context.assets, regularFontPath)
                2 -> typeface = Typeface.createFromAsset(context.assets, mediumFontPath)
                3 -> typeface = Typeface.createFromAsset(context.assets, boldFontPath)
            }
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

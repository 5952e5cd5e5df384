package com.chaos.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for PinView: its one served build is made on androidx, which this support-library app does not carry. A
 * numeric EditText taking at most its item count of digits; the line colour tints its underline.
 */
public class PinView extends EditText {
    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setItemCount(int count) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setLineColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setLineColor(ColorStateList colors) {
        setBackgroundTintList(colors);
    }

    /** Digits appear without animation here. */
    public void setAnimationEnable(boolean enable) {
    }
}

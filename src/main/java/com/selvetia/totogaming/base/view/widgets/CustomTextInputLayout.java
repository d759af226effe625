/*
 * Wraps one EditText that it builds itself from the layout's hint and inputType attributes and
 * places at full width. Callers read the typed text with getText, or reach the EditText itself,
 * and errors are shown through the EditText's own error popup.
 */
package com.selvetia.totogaming.base.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field with its hint and an error shown on the field.
 */
public class CustomTextInputLayout extends LinearLayout {

    private final EditText editText;

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // hint and inputType, in ascending attribute id order as obtainStyledAttributes needs
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        editText = new EditText(context);
        // Index 0 is hint and index 1 is inputType, following the attribute array above; getText
        // returns null when the layout sets no hint.
        editText.setHint(array.getText(0));
        // Without an inputType attribute the EditText keeps its own default input type.
        editText.setInputType(array.getInt(1, editText.getInputType()));
        // The TypedArray is recycled only after both values have been read from it.
        array.recycle();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * A null error clears the message that EditText shows.
     */
    public void setError(CharSequence error) {
        editText.setError(error);
    }
}

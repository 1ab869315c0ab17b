/*
 * Horizontal row of a single-line, password-masked EditText that takes all spare width and a clear
 * button that empties it. The text watcher and setEnabled both call updateClearButton, which shows
 * the button only while the box is enabled and holds text. The setters forward to editText.
 */
package com.videogo.widget.common;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One-line password box (device verify codes, PINs): the text field {@link #editText}, masked by
 * default, and a clear button shown while there is text.
 */
public class SingleEditText extends LinearLayout {

    /**
     * Public, so callers reach the field directly for anything the setters don't forward.
     */
    public final EditText editText;
    private final TextView mClearButton;

    public SingleEditText(Context context) {
        this(context, null);
    }

    public SingleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        // The input type and the transformation method both mark the field as a password;
        // setTransformationMethod can swap the mask later.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Width 0 with weight 1 gives the field all the width the clear button leaves.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mClearButton = new TextView(context);
        mClearButton.setText("\u00D7");
        mClearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mClearButton.setTextColor(0xFF999999);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mClearButton.setPadding(pad, 0, pad, 0);
        // Hidden until the watcher or setEnabled finds text in an enabled field.
        mClearButton.setVisibility(GONE);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
        addView(mClearButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText calls, so the button also follows
                // changes made in code.
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // A disabled box never shows the button, so its text can't be cleared while input is off.
        mClearButton.setVisibility(isEnabled() && editText.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Replaces any filters the field has, for example with an InputFilter.LengthFilter that caps
     * the length.
     */
    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        // index must lie within the current text length, or EditText throws.
        editText.setSelection(index);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables the field as well, then rechecks the button, since its visibility depends on the
        // enabled state.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        updateClearButton();
    }
}

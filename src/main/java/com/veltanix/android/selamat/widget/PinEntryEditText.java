/*
 * An EditText that keeps its input rules but replaces how text is drawn. The constructor limits
 * input to six digits and hides the cursor and background. onSelectionChanged pins the caret to
 * the end. onDraw splits the width into six equal boxes with 8dp gaps and draws each typed digit
 * centred in its box. super.onDraw is never called, so the normal text, hint and cursor never
 * appear.
 */
package com.veltanix.android.selamat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry field for a 6-digit OTP code: digits only, at most six, drawn one per box instead of as
 * plain text. The box of the next digit to type is outlined in the text colour, the others in the
 * hint colour.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final int DIGITS = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint digitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        // Passes the standard editTextStyle so a field inflated from XML keeps EditText's default
        // look and focus behaviour.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);

        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any maxLength set in XML, and typed or pasted text beyond six
        // characters is cut off at six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        setCursorVisible(false);
        // Blocking long-press keeps the select and paste menu from moving the caret away from the
        // end.
        setLongClickable(false);
        setBackground(null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are only typed or deleted at the end, so the caret stays there.
        Editable text = getText();
        // e.g. tapping between the 2nd and 3rd digit of "1234" gives selection 2..2, which is
        // reset to 4..4. setSelection calls back into this method with the end position, and that
        // call reaches super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Box width, e.g. a 320px view with no padding and 8dp spacing at density 2 (16px): (320 −
        // 5 × 16) / 6 = 40px per box.
        float box = (getWidth() - left - getPaddingRight() - spacing * (DIGITS - 1)) / DIGITS;

        digitPaint.set(getPaint());
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this centres the glyph vertically between the top and bottom
        // padding.
        float baseline = (top + bottom - digitPaint.descent() - digitPaint.ascent()) / 2;

        Editable text = getText();
        int length = text == null ? 0 : text.length();
        for (int i = 0; i < DIGITS; i++) {
            // The box at index length, the next one to fill, gets the text colour. With all six
            // digits typed no box matches, so every box uses the hint colour.
            boxPaint.setColor(i == length ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawRect(left, top, left + box, bottom, boxPaint);
            if (i < length) {
                // Draws a single character from the Editable, centred in its box.
                canvas.drawText(text, i, i + 1, left + box / 2, baseline, digitPaint);
            }
            left += box + spacing;
        }
    }
}

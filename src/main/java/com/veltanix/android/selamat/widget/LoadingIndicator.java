/*
 * A ProgressBar subclass. Only the XML constructor forces indeterminate mode; the code-only
 * constructor keeps ProgressBar's own default.
 */
package com.veltanix.android.selamat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress shown while a screen loads; UiHelper.setLoading shows and hides it.
 */
public class LoadingIndicator extends ProgressBar {

    public LoadingIndicator(Context context) {
        super(context);
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

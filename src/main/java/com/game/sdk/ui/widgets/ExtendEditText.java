/*
 * An EditText subclass that adds no behaviour. Its three constructors pass straight to EditText,
 * so it can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.game.sdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK界面使用的输入框
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A ClickableSpan that forwards clicks to a View.OnClickListener and removes the underline.
 * super.updateDrawState is not called, so the text also does not take the paint's link colour.
 */
package com.game.sdk.ui.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 没有下划线的可点击文字
 */
public class NoUnderlineClickableSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public NoUnderlineClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener receives the view the span is displayed in.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}

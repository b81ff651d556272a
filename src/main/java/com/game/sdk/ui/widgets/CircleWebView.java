/*
 * A WebView whose drawing is clipped to a rounded rectangle. Each draw rebuilds the clip path from
 * the current size and scroll position.
 */
package com.game.sdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角WebView
 */
public class CircleWebView extends WebView {

    private final Path path = new Path();

    public CircleWebView(Context context) {
        super(context);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is 10 dp converted to pixels; at density 3 that is 30 px.
        float radius = 10 * getResources().getDisplayMetrics().density;
        path.reset();
        // The rectangle is shifted by the scroll offset because the canvas in draw is in content
        // coordinates. Without the shift, the rounded corners would scroll away with the page.
        path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}

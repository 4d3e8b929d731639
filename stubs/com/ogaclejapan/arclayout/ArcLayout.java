// Stand-in for ArcLayout (com.ogaclejapan.arclayout.ArcLayout, not served): a ViewGroup, inflatable
// from layouts, that places its children along a quarter circle around its bottom-right corner (the
// app uses it for a menu fanned out from its button). The library's arc attributes are not read.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int originX = getPaddingLeft() + width;
        int originY = getPaddingTop() + height;
        int maxChild = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float radius = Math.max(0, Math.min(width, height) - maxChild / 2f);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // From pointing left (0°) to pointing up (90°); a single child sits at 45°.
            double angle = Math.toRadians(count == 1 ? 45 : 90.0 * i / (count - 1));
            int cx = (int) (originX - radius * Math.cos(angle));
            int cy = (int) (originY - radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.min(Math.max(cx - w / 2, getPaddingLeft()), originX - w);
            int top = Math.min(Math.max(cy - h / 2, getPaddingTop()), originY - h);
            child.layout(left, top, left + w, top + h);
        }
    }
}

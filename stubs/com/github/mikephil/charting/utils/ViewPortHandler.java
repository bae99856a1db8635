// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        mContentRect.set(0f, 0f, width, height);
    }

    public float getChartWidth() { return mChartWidth; }
    public float offsetRight() { return mChartWidth - mContentRect.right; }
    public boolean isInBoundsX(float x) { return x >= mContentRect.left && x <= mContentRect.right; }
}

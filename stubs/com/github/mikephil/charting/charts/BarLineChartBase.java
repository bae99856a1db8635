// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<?>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mAutoScaleMinMax = false;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Transformer getTransformer(YAxis.AxisDependency which) { return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer; }
    public boolean isScaleEnabled() { return mScaleEnabled; }
    /**
     * This stub keeps a single flag, where MPAndroidChart's setter sets separate x and y scaling
     * flags.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    /**
     * Only stored here; in MPAndroidChart it lets a pinch scale both axes together.
     */
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public boolean isAutoScaleMinMaxEnabled() { return mAutoScaleMinMax; }
    /**
     * Only stored here; in MPAndroidChart it refits the y range to the visible entries on each
     * redraw.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMax = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    /** Nothing is drawn, so no point on screen maps to an entry. */
    public Entry getEntryByTouchPoint(float x, float y) { return null; }

    public XAxisRenderer getXAxisRenderer() { return mXAxisRenderer; }
    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
}

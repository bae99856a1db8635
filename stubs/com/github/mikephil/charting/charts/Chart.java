// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /**
     * Stays null until setRenderer is called; in MPAndroidChart each chart type sets its own
     * renderer when it is constructed.
     */
    protected DataRenderer mRenderer;
    private OnTouchListener mChartTouchListener;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    public T getData() { return mData; }
    public void setData(T data) { mData = data; }
    /**
     * Does nothing here, and setData above only stores; in MPAndroidChart these recompute the
     * data's and the axes' ranges and offsets.
     */
    public void notifyDataSetChanged() { }

    public Description getDescription() { return mDescription; }
    public void setDescription(Description desc) { mDescription = desc; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public DataRenderer getRenderer() { return mRenderer; }
    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; }

    /** The touch listener set last, readable as the chart's onTouchListener. */
    public OnTouchListener getOnTouchListener() { return mChartTouchListener; }
    @Override public void setOnTouchListener(OnTouchListener l) { mChartTouchListener = l; super.setOnTouchListener(l); }

    /** Nothing is drawn, so no point on screen maps to a value. */
    public Highlight getHighlightByTouchPoint(float x, float y) { return null; }
}

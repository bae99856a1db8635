// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
    }

    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /** Spreads the axis's label count evenly from min to max into its entries. */
    protected void computeAxisValues(float min, float max) {
        int count = Math.max(mAxis.getLabelCount(), 0);
        mAxis.mEntryCount = count;
        mAxis.mEntries = new float[count];
        mAxis.mCenteredEntries = new float[count];
        float step = count > 1 ? (max - min) / (count - 1) : 0f;
        for (int i = 0; i < count; i++) mAxis.mEntries[i] = min + step * i;
        for (int i = 0; i < count; i++) mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + step / 2f;
    }
}

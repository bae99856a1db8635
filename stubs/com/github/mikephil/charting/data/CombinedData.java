// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Holds one data object of each kind; its data sets are theirs together. */
public class CombinedData extends BarLineScatterCandleBubbleData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private ScatterData mScatterData;

    public CombinedData() { super(); }

    public void setData(LineData data) { mLineData = data; collect(); }
    public void setData(BarData data) { mBarData = data; collect(); }
    public void setData(ScatterData data) { mScatterData = data; collect(); }

    public LineData getLineData() { return mLineData; }
    public BarData getBarData() { return mBarData; }
    public ScatterData getScatterData() { return mScatterData; }

    private void collect() {
        mDataSets.clear();
        if (mLineData != null) mDataSets.addAll(mLineData.getDataSets());
        if (mBarData != null) mDataSets.addAll(mBarData.getDataSets());
        if (mScatterData != null) mDataSets.addAll(mScatterData.getDataSets());
    }
}

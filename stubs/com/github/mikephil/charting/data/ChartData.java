// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData() { mDataSets = new ArrayList<>(); }
    @SafeVarargs public ChartData(T... dataSets) { mDataSets = new ArrayList<>(Arrays.asList(dataSets)); }
    public ChartData(List<T> sets) { mDataSets = sets; }

    private boolean mHighlightEnabled = true;

    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    /**
     * Only stores the flag here, while MPAndroidChart passes it on to every data set.
     */
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    public List<T> getDataSets() { return mDataSets; }
    public void addDataSet(T d) { mDataSets.add(d); }
}

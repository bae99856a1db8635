// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import java.util.List;

public class ScatterData extends BarLineScatterCandleBubbleData<IScatterDataSet> {
    public ScatterData() { super(); }
    public ScatterData(IScatterDataSet... dataSets) { super(dataSets); }
    public ScatterData(List<IScatterDataSet> dataSets) { super(dataSets); }
}

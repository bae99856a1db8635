// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;
    private IShapeRenderer mShapeRenderer;

    public ScatterDataSet(List<Entry> entries, String label) { super(entries, label); }

    public ScatterChart.ScatterShape getScatterShape() { return mShape; }
    /**
     * Only records the shape, while MPAndroidChart swaps in that shape's renderer instead.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) { mShape = shape; }
    public void setShapeRenderer(IShapeRenderer shapeRenderer) { mShapeRenderer = shapeRenderer; }
}

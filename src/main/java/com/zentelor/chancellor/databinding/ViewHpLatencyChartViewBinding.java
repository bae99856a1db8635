/*
 * Binds the view_hp_latency_chart_view layout, exposing a LineChart from the MPAndroidChart
 * library and the TextViews viewMax and viewMedian. inflate builds the tree, and bind checks
 * line_chart, view_max and view_median beneath the root before constructing the binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.github.mikephil.charting.charts.LineChart;

public final class ViewHpLatencyChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view found under line_chart must be a LineChart, or assigning the lookup result throws a
   * ClassCastException.
   */
  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView viewMax;

  @NonNull
  public final TextView viewMedian;

  private ViewHpLatencyChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull LineChart lineChart, @NonNull TextView viewMax, @NonNull TextView viewMedian) {
    this.rootView = rootView;
    this.lineChart = lineChart;
    this.viewMax = viewMax;
    this.viewMedian = viewMedian;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpLatencyChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Skips the parent, so the root's layout attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpLatencyChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hp_latency_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpLatencyChartViewBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // The chart is checked before either text view, so a layout lacking line_chart reports that id
    // even if view_max is also missing.
    missingId: {
      id = R.id.line_chart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.view_max;
      TextView viewMax = ViewBindings.findChildViewById(rootView, id);
      if (viewMax == null) {
        break missingId;
      }

      id = R.id.view_median;
      TextView viewMedian = ViewBindings.findChildViewById(rootView, id);
      if (viewMedian == null) {
        break missingId;
      }

      return new ViewHpLatencyChartViewBinding((LinearLayout) rootView, lineChart, viewMax,
          viewMedian);
    }
    // Reached only by a break; id then names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

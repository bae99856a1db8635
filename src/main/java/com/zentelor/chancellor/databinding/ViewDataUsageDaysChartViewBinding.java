/*
 * Binds the daily data-usage chart layout to typed views: a BarChart from the MPAndroidChart
 * library, TextViews for the average, the total and a date title, and a date section container.
 * inflate creates the layout detached, optionally adds it to a parent, and bind resolves all five
 * children by id or throws naming the first one missing. getRoot returns the layout's LinearLayout
 * root for placement.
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
import com.github.mikephil.charting.charts.BarChart;

public final class ViewDataUsageDaysChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avg;

  /**
   * Typed as the library's BarChart, so the view declared under bar_chart must be that class for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final BarChart barChart;

  @NonNull
  public final LinearLayout datePart;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final TextView total;

  private ViewDataUsageDaysChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avg, @NonNull BarChart barChart, @NonNull LinearLayout datePart,
      @NonNull TextView dateTitle, @NonNull TextView total) {
    this.rootView = rootView;
    this.avg = avg;
    this.barChart = barChart;
    this.datePart = datePart;
    this.dateTitle = dateTitle;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDataUsageDaysChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDataUsageDaysChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view keeps bind on the chart layout's root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_data_usage_days_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDataUsageDaysChartViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order avg, bar_chart, date_part, date_title, total. A null breaks out of
    // the block with id naming the view that failed.
    missingId: {
      id = R.id.avg;
      TextView avg = ViewBindings.findChildViewById(rootView, id);
      if (avg == null) {
        break missingId;
      }

      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.date_part;
      LinearLayout datePart = ViewBindings.findChildViewById(rootView, id);
      if (datePart == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. This line is reached only after all five lookups
      // return non-null views.
      return new ViewDataUsageDaysChartViewBinding((LinearLayout) rootView, avg, barChart,
          datePart, dateTitle, total);
    }
    // For example, a layout without total produces "Missing required view with ID:
    // com.zentelor.chancellor:id/total".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the monthly data-usage chart layout to a BarChart, a date title and a TextView under the
 * view_avg id. inflate creates the layout detached, optionally adds it to a parent, and bind
 * resolves the three children by id. If one is missing, bind throws with the resource name of the
 * first one absent. Unlike the daily chart binding, it has no total or date section fields.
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

public final class ViewDataUsageMonthsChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final TextView viewAvg;

  private ViewDataUsageMonthsChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull BarChart barChart, @NonNull TextView dateTitle, @NonNull TextView viewAvg) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.dateTitle = dateTitle;
    this.viewAvg = viewAvg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDataUsageMonthsChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's layout attributes are dropped until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDataUsageMonthsChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true. Adding the view after inflation keeps
    // the layout's own root for bind.
    View root = inflater.inflate(R.layout.view_data_usage_months_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDataUsageMonthsChartViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id left at the failing id, for example R.id.view_avg
    // when only that view is missing.
    missingId: {
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.view_avg;
      TextView viewAvg = ViewBindings.findChildViewById(rootView, id);
      if (viewAvg == null) {
        break missingId;
      }

      // Requires a LinearLayout root for the cast, and is reached only when all three views were
      // found.
      return new ViewDataUsageMonthsChartViewBinding((LinearLayout) rootView, barChart, dateTitle,
          viewAvg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

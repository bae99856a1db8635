/*
 * Binds the view_app_usage_week_chart_view layout: an avg text, a BarChart and a duration text
 * under a LinearLayout root. The two inflate overloads and bind form one path. Inflation yields
 * the root view, and bind resolves the three children by ID, throwing on the first one not found.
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

public final class ViewAppUsageWeekChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avg;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView duration;

  private ViewAppUsageWeekChartViewBinding(@NonNull LinearLayout rootView, @NonNull TextView avg,
      @NonNull BarChart barChart, @NonNull TextView duration) {
    this.rootView = rootView;
    this.avg = avg;
    this.barChart = barChart;
    this.duration = duration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppUsageWeekChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppUsageWeekChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the return value stays the inflated root. The optional attach in
    // the next lines then lets bind see the same root either way.
    View root = inflater.inflate(R.layout.view_app_usage_week_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppUsageWeekChartViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avg;
      TextView avg = ViewBindings.findChildViewById(rootView, id);
      if (avg == null) {
        break missingId;
      }

      // This is the same bar_chart ID the day chart layout uses. The lookup only covers this
      // root's descendants, so it resolves to this layout's chart.
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      return new ViewAppUsageWeekChartViewBinding((LinearLayout) rootView, avg, barChart, duration);
    }
    // The ID left in id after a break is turned into its resource name, so the exception names the
    // absent child. That would be duration if avg and barChart were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

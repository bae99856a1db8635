/*
 * Binds the view_app_usage_day_chart_view layout, exposing an MPAndroidChart BarChart plus time
 * and today text views beneath a LinearLayout root. inflate builds the views and hands the root to
 * bind. bind locates the three children and constructs the holder only if all are found.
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

public final class ViewAppUsageDayChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView today;

  private ViewAppUsageDayChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull BarChart barChart, @NonNull TextView time, @NonNull TextView today) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.time = time;
    this.today = today;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppUsageDayChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppUsageDayChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means root is the layout's own top view. It is added to parent
    // afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_app_usage_day_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppUsageDayChartViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so a break from this block leaves it pointing at the
    // missing child. If only today is absent, bar_chart and time are found first and the thrown
    // message carries the resource name of today.
    missingId: {
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      return new ViewAppUsageDayChartViewBinding((LinearLayout) rootView, barChart, time, today);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

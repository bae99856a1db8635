/*
 * bind looks up the three required children by id and builds the binding from them. Both inflate
 * overloads end in bind, so a layout missing any of these views fails as soon as it is inflated.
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

import com.github.mikephil.charting.charts.BarChart;
import com.zentelor.chancellor.R;

/**
 * Binds fragment_user_stats_day_chart: the day label, the total time and the hourly bar chart of
 * one page.
 */
public final class FragmentUserStatsDayChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView today;

  private FragmentUserStatsDayChartBinding(@NonNull LinearLayout rootView, @NonNull BarChart
      barChart, @NonNull TextView time, @NonNull TextView today) {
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
  public static FragmentUserStatsDayChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserStatsDayChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_stats_day_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserStatsDayChartBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; the constructor runs only when all three views are present.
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentUserStatsDayChartBinding((LinearLayout) rootView, barChart, time, today);
    }
    // getResourceName gives the id in its "package:id/name" form, so a layout without bar_chart
    // fails with a message naming bar_chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_hp_packet_loss_chart_view layout, whose root holds a BarChart from the
 * MPAndroidChart library and the TextViews viewMax and viewMedian. Both inflate overloads end in
 * bind, which resolves the three ids beneath the root and builds the binding only when all are
 * present.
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

public final class ViewHpPacketLossChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a BarChart under bar_chart; a different view type there makes the assignment in bind
   * fail with a ClassCastException.
   */
  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView viewMax;

  @NonNull
  public final TextView viewMedian;

  private ViewHpPacketLossChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull BarChart barChart, @NonNull TextView viewMax, @NonNull TextView viewMedian) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.viewMax = viewMax;
    this.viewMedian = viewMedian;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpPacketLossChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpPacketLossChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params from it;
    // the add happens only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.view_hp_packet_loss_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpPacketLossChartViewBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // The order is bar_chart, view_max, view_median. If only view_median is missing, the first two
    // lookups succeed and the error names view_median.
    missingId: {
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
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

      // The root must itself be a LinearLayout for this cast to succeed.
      return new ViewHpPacketLossChartViewBinding((LinearLayout) rootView, barChart, viewMax,
          viewMedian);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

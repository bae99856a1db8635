/*
 * Inflates the fragment_nf_latency layout, or wraps an existing view, whose root is itself a
 * LatencyChartView. bind does no child lookup: it casts the root and stores it as both the root
 * and the chart, so the two fields are the same object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.LatencyChartView;

public final class FragmentNfLatencyBinding implements ViewBinding {
  @NonNull
  private final LatencyChartView rootView;

  @NonNull
  public final LatencyChartView chart;

  private FragmentNfLatencyBinding(@NonNull LatencyChartView rootView,
      @NonNull LatencyChartView chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public LatencyChartView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfLatencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfLatencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the chart root itself is returned, and the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_nf_latency, parent, false);
    if (attachToParent) {
      // This call needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfLatencyBinding bind(@NonNull View rootView) {
    // A null argument fails here with a message naming the parameter, before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a LatencyChartView, or this cast throws ClassCastException.
    LatencyChartView chart = (LatencyChartView) rootView;
    return new FragmentNfLatencyBinding((LatencyChartView) rootView, chart);
  }
}

/*
 * Binds the layout_flow_chart_multiple_pages layout: a ViewPager, a loading view, and an indicator
 * LinearLayout with a RelativeLayout container. inflate creates the root unattached, adds it to
 * parent on request, and passes it to bind. bind resolves the four IDs in order and throws, naming
 * the first one that is absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingDataView;

public final class LayoutFlowChartMultiplePagesBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout chartIndicator;

@NonNull
public final RelativeLayout chartIndicatorContainer;

@NonNull
public final LoadingDataView chartLoading;

@NonNull
public final ViewPager flowChartViewPaper;

private LayoutFlowChartMultiplePagesBinding(@NonNull LinearLayout rootView,
    @NonNull LinearLayout chartIndicator, @NonNull RelativeLayout chartIndicatorContainer,
    @NonNull LoadingDataView chartLoading, @NonNull ViewPager flowChartViewPaper) {
  this.rootView = rootView;
  this.chartIndicator = chartIndicator;
  this.chartIndicatorContainer = chartIndicatorContainer;
  this.chartLoading = chartLoading;
  this.flowChartViewPaper = flowChartViewPaper;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutFlowChartMultiplePagesBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutFlowChartMultiplePagesBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with attachToRoot false keeps root as the layout's own top view, so bind casts the
  // right object. Attaching through addView afterwards needs a non-null parent.
  View root = inflater.inflate(R.layout.layout_flow_chart_multiple_pages, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutFlowChartMultiplePagesBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // Every lookup starts from rootView, not from chart_indicator_container, so each view is found
    // wherever it sits below the root.
    id = R.id.chart_indicator;
    LinearLayout chartIndicator = ViewBindings.findChildViewById(rootView, id);
    if (chartIndicator == null) {
      break missingId;
    }

    id = R.id.chart_indicator_container;
    RelativeLayout chartIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
    if (chartIndicatorContainer == null) {
      break missingId;
    }

    id = R.id.chart_loading;
    LoadingDataView chartLoading = ViewBindings.findChildViewById(rootView, id);
    if (chartLoading == null) {
      break missingId;
    }

    // If the three earlier views exist but this ViewPager does not, id still holds
    // R.id.flow_chart_view_paper at the break, and the exception names it.
    id = R.id.flow_chart_view_paper;
    ViewPager flowChartViewPaper = ViewBindings.findChildViewById(rootView, id);
    if (flowChartViewPaper == null) {
      break missingId;
    }

    // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
    // thrown here.
    return new LayoutFlowChartMultiplePagesBinding((LinearLayout) rootView, chartIndicator,
        chartIndicatorContainer, chartLoading, flowChartViewPaper);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}

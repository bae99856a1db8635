/*
 * Inflates the fragment_data_usage_months_chart layout, or wraps an existing view, and exposes the
 * MonthsChartView, a mask container and a clickable view-all row beneath a LinearLayout root. The
 * inflate overloads route through bind, which looks up chart, mask and view_all in order and
 * throws NullPointerException with the name of the first one absent. The layout shape matches the
 * days-chart binding except for the chart's view type.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.datausage.views.MonthsChartView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class FragmentDataUsageMonthsChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MonthsChartView chart;

  @NonNull
  public final LinearLayout mask;

  @NonNull
  public final ClickableRowItemView viewAll;

  private FragmentDataUsageMonthsChartBinding(@NonNull LinearLayout rootView,
      @NonNull MonthsChartView chart, @NonNull LinearLayout mask,
      @NonNull ClickableRowItemView viewAll) {
    this.rootView = rootView;
    this.chart = chart;
    this.mask = mask;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataUsageMonthsChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataUsageMonthsChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation returns the unattached root, and the parent, when given, only provides layout
    // params.
    View root = inflater.inflate(R.layout.fragment_data_usage_months_chart, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataUsageMonthsChartBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out leaves id on the view that was missing.
    missingId: {
      id = R.id.chart;
      MonthsChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.mask;
      LinearLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // This lookup is reached only when chart and mask were both found, so it is reported only if
      // it alone is missing.
      id = R.id.view_all;
      ClickableRowItemView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after every child has
      // been resolved.
      return new FragmentDataUsageMonthsChartBinding((LinearLayout) rootView, chart, mask,
          viewAll);
    }
    // This runs only after a break and names the missing view, for example
    // com.zentelor.chancellor:id/view_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the fragment_data_usage_days_chart layout, or wraps an existing view, and exposes the
 * DaysChartView, a mask container and a clickable view-all row beneath a LinearLayout root. The
 * inflate overloads pass the new view to bind. bind resolves chart, mask and view_all in that
 * order and throws NullPointerException naming the first one it cannot find. The binding stores
 * only view references and loads no data.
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
import com.zentelor.chancellor.dialogs.features.datausage.views.DaysChartView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class FragmentDataUsageDaysChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DaysChartView chart;

  @NonNull
  public final LinearLayout mask;

  @NonNull
  public final ClickableRowItemView viewAll;

  private FragmentDataUsageDaysChartBinding(@NonNull LinearLayout rootView,
      @NonNull DaysChartView chart, @NonNull LinearLayout mask,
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
  public static FragmentDataUsageDaysChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataUsageDaysChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root is returned, and the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_data_usage_days_chart, parent, false);
    if (attachToParent) {
      // This requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataUsageDaysChartBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being searched for, so a break leaves it pointing at the first
    // missing one.
    missingId: {
      id = R.id.chart;
      DaysChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.mask;
      LinearLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // This is the last lookup, and it runs only when both chart and mask were found.
      id = R.id.view_all;
      ClickableRowItemView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children resolve, and throws
      // ClassCastException if it is another type.
      return new FragmentDataUsageDaysChartBinding((LinearLayout) rootView, chart, mask, viewAll);
    }
    // This code is reached only via a break. It turns id into a name such as
    // com.zentelor.chancellor:id/mask for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

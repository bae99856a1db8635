/*
 * Binds the dialog_flow_chart layout to typed fields for a chart indicator, a ViewPager, a
 * RecyclerView and an included navigator. The LinearLayout root also serves as the dialog field.
 * Callers either inflate the layout through an inflate overload or pass an existing root to bind
 * directly. bind resolves five ids in a fixed order, wraps the navigator view in
 * NavigatorBasicBinding, and throws a NullPointerException naming the first id it cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zentelor.chancellor.R;

public final class DialogFlowChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chartIndicator;

  @NonNull
  public final RelativeLayout chartIndicatorContainer;

  /**
   * Same object as the root; bind fills it by casting rootView rather than by a lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ViewPager flowChartViewPaper;

  /**
   * A nested binding for the included navigator layout rather than a View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogFlowChartBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chartIndicator, @NonNull RelativeLayout chartIndicatorContainer,
      @NonNull LinearLayout dialog, @NonNull ViewPager flowChartViewPaper,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.chartIndicator = chartIndicator;
    this.chartIndicatorContainer = chartIndicatorContainer;
    this.dialog = dialog;
    this.flowChartViewPaper = flowChartViewPaper;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root; the optional addView below
    // attaches it without changing what bind receives.
    View root = inflater.inflate(R.layout.dialog_flow_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowChartBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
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

      // This cast runs only after chart_indicator and chart_indicator_container were found; a root
      // that is not a LinearLayout then fails with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.flow_chart_view_paper;
      ViewPager flowChartViewPaper = ViewBindings.findChildViewById(rootView, id);
      if (flowChartViewPaper == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The found view is passed to the navigator binding's own bind, and anything that call
      // throws propagates out of this method unchanged.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and dialog hold the same reference.
      return new DialogFlowChartBinding((LinearLayout) rootView, chartIndicator,
          chartIndicatorContainer, dialog, flowChartViewPaper, binding_navigator, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

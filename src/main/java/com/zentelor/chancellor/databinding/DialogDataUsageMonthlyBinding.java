/*
 * Holds typed references to the views of R.layout.dialog_data_usage_monthly so callers need no
 * findViewById calls of their own. Both inflate overloads end in bind, which looks up each
 * required child by id under the root. It either builds the binding or throws, naming the first id
 * it could not find. The root LinearLayout doubles as the dialog field, and the navigator child is
 * wrapped in its own NavigatorBasicBinding. Every field is final and set once by the private
 * constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.datausage.views.MonthsChartView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogDataUsageMonthlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MonthsChartView chart;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout line;

  /**
   * A nested binding built from the navigator child, not the raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogDataUsageMonthlyBinding(@NonNull LinearLayout rootView,
      @NonNull MonthsChartView chart, @NonNull LinearLayout dialog, @NonNull LinearLayout line,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.chart = chart;
    this.dialog = dialog;
    this.line = line;
    this.navigator = navigator;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataUsageMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDataUsageMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the call returns the layout's own
    // root rather than parent, while a non-null parent still supplies layout params. If
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_data_usage_monthly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataUsageMonthlyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chart;
      MonthsChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // The root view itself is the dialog, so it is cast rather than searched for; a root that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogDataUsageMonthlyBinding((LinearLayout) rootView, chart, dialog, line,
          binding_navigator, rv, swipeRefresh);
    }
    // Reached only by a break, with id still holding the failed lookup; for example, if line is
    // absent, chart passes, id becomes R.id.line, and the message ends with a resource name of the
    // form package:id/line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

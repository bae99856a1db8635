/*
 * Binds the views of the dialog_data_usage_daily layout: a LinearLayout root with a DaysChartView,
 * a LinearLayout named line, a RecyclerView, an FWSmartRefreshLayout and an included navigator
 * bar. inflate builds the tree and passes its root to bind. bind finds each child by id in turn
 * and constructs the binding only when all of them are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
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
import com.zentelor.chancellor.dialogs.features.datausage.views.DaysChartView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogDataUsageDailyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DaysChartView chart;

  /**
   * Same object as rootView, because both are the root cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogDataUsageDailyBinding(@NonNull LinearLayout rootView,
      @NonNull DaysChartView chart, @NonNull LinearLayout dialog, @NonNull LinearLayout line,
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
  public static DialogDataUsageDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching off, so parent only supplies layout params, and then adds the root
   * itself. A true attachToParent therefore requires a non-null parent.
   */
  @NonNull
  public static DialogDataUsageDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_data_usage_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataUsageDailyBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block. The code after it is the single error
    // path for every missing view.
    missingId: {
      id = R.id.chart;
      DaysChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // Casting here throws ClassCastException if the layout's root is not a LinearLayout. This is
      // not reported through the missing-id message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The included navigator is found as a plain View and then handed to
      // NavigatorBasicBinding.bind, which checks its own views.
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

      return new DialogDataUsageDailyBinding((LinearLayout) rootView, chart, dialog, line,
          binding_navigator, rv, swipeRefresh);
    }
    // id holds the failed lookup's id. For example, a layout lacking the RecyclerView reaches here
    // with R.id.rv, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

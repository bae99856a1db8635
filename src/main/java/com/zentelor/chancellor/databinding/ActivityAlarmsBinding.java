/*
 * Ties the views of the activity_alarms layout to typed final fields, so callers reach them
 * without their own lookups. Either inflate overload builds the view tree and hands it to bind.
 * bind resolves each required child by id, then calls the private constructor with the results. It
 * fails fast: the first child it cannot find stops the search and raises a NullPointerException
 * naming that id. The navigator child is itself wrapped in a NavigatorBasicBinding, so that
 * binding's checks run inside this one's.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingDataView;
import com.google.android.material.chip.ChipGroup;

public final class ActivityAlarmsBinding implements ViewBinding {
  /**
   * Backs getRoot. bind passes the same cast root here and into the public rootView field, so both
   * fields point at one LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final TextView filterCount;

  @NonNull
  public final ChipGroup filterList;

  @NonNull
  public final HorizontalScrollView filterListScroll;

  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private ActivityAlarmsBinding(@NonNull LinearLayout rootView, @NonNull ImageView filter,
      @NonNull TextView filterCount, @NonNull ChipGroup filterList,
      @NonNull HorizontalScrollView filterListScroll, @NonNull LinearLayout navBarRow,
      @NonNull NavigatorBasicBinding navigator, @NonNull LoadingDataView noData,
      @NonNull LinearLayout rootView2, @NonNull RecyclerView rv,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView_ = rootView;
    this.filter = filter;
    this.filterCount = filterCount;
    this.filterList = filterList;
    this.filterListScroll = filterListScroll;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.noData = noData;
    this.rootView = rootView2;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityAlarmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false and adds the view by hand below, so the parent
    // only supplies layout params during inflation. With a null parent and attachToParent true,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_alarms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmsBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the missing view.
    // Lookups run in this fixed order, so if filter_count and rv are both absent, only
    // filter_count is reported.
    missingId: {
      id = R.id.filter;
      ImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.filter_count;
      TextView filterCount = ViewBindings.findChildViewById(rootView, id);
      if (filterCount == null) {
        break missingId;
      }

      id = R.id.filter_list;
      ChipGroup filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.filter_list_scroll;
      HorizontalScrollView filterListScroll = ViewBindings.findChildViewById(rootView, id);
      if (filterListScroll == null) {
        break missingId;
      }

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The included navigator layout is found as a plain View and then wrapped; that bind can
      // itself throw for a view missing inside the include.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      // The root is not looked up but cast, which throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      LinearLayout rootView2 = (LinearLayout) rootView;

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

      return new ActivityAlarmsBinding((LinearLayout) rootView, filter, filterCount, filterList,
          filterListScroll, navBarRow, binding_navigator, noData, rootView2, rv, swipeRefresh);
    }
    // getResourceName turns the int id into its package:type/entry text; for example, when only
    // the last lookup failed, the name ends in id/swipe_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_blocked_flows_tab_page_flow_aggr layout, whose root is a NestedScrollView rather
 * than a LinearLayout. It exposes a data container, a LoadingDataView named noData, two section
 * titles and the two LinearLayout lists for top destinations and top regions. inflate feeds the
 * inflated root into bind, which resolves the six children in order and builds the holder only
 * when every one is present.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingDataView;

public final class ViewBlockedFlowsTabPageFlowAggrBinding implements ViewBinding {
  /**
   * Held as a NestedScrollView so getRoot returns that type directly, matching the cast in bind.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final TextView titleTopDest;

  @NonNull
  public final TextView titleTopRegions;

  @NonNull
  public final LinearLayout topDestinations;

  @NonNull
  public final LinearLayout topRegions;

  private ViewBlockedFlowsTabPageFlowAggrBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout dataContainer, @NonNull LoadingDataView noData,
      @NonNull TextView titleTopDest, @NonNull TextView titleTopRegions,
      @NonNull LinearLayout topDestinations, @NonNull LinearLayout topRegions) {
    this.rootView = rootView;
    this.dataContainer = dataContainer;
    this.noData = noData;
    this.titleTopDest = titleTopDest;
    this.titleTopRegions = titleTopRegions;
    this.topDestinations = topDestinations;
    this.topRegions = topRegions;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockedFlowsTabPageFlowAggrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedFlowsTabPageFlowAggrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the NestedScrollView itself. When attachToParent is true it is
    // added to the parent right after, and bind runs on the same object in both cases.
    View root = inflater.inflate(R.layout.view_blocked_flows_tab_page_flow_aggr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedFlowsTabPageFlowAggrBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in a fixed order, and each first stores its ID in id. A null result breaks
    // past the return with id identifying that child, for example top_regions when the first five
    // were found.
    missingId: {
      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.title_top_dest;
      TextView titleTopDest = ViewBindings.findChildViewById(rootView, id);
      if (titleTopDest == null) {
        break missingId;
      }

      id = R.id.title_top_regions;
      TextView titleTopRegions = ViewBindings.findChildViewById(rootView, id);
      if (titleTopRegions == null) {
        break missingId;
      }

      id = R.id.top_destinations;
      LinearLayout topDestinations = ViewBindings.findChildViewById(rootView, id);
      if (topDestinations == null) {
        break missingId;
      }

      id = R.id.top_regions;
      LinearLayout topRegions = ViewBindings.findChildViewById(rootView, id);
      if (topRegions == null) {
        break missingId;
      }

      // The cast to NestedScrollView assumes the layout's top view is one; a different root type
      // throws ClassCastException here even though all children were found.
      return new ViewBlockedFlowsTabPageFlowAggrBinding((NestedScrollView) rootView, dataContainer,
          noData, titleTopDest, titleTopRegions, topDestinations, topRegions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

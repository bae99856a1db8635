/*
 * Holds typed references to the eight child views of the view_activities_flows layout: a clickable
 * activities row, an app chart indicator, a day chart pager and its container, a flows block, a
 * loading view, a RecyclerView and a tabs view. inflate produces the hierarchy and delegates to
 * bind, which finds each child under the root LinearLayout one after another. Construction
 * succeeds only when every child is present, so an instance never holds a null field.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.DetailFlowsBlockView;
import com.zentelor.chancellor.view.LoadingDataView;
import com.zentelor.chancellor.view.TabsView;
import com.zentelor.chancellor.view.ViewPager2Container;

public final class ViewActivitiesFlowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView activities;

  @NonNull
  public final LinearLayout appChartIndicator;

  @NonNull
  public final ViewPager2Container dayChartContainer;

  @NonNull
  public final ViewPager2 dayChartPager;

  @NonNull
  public final DetailFlowsBlockView flowsBlock;

  @NonNull
  public final LoadingDataView loading;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TabsView tabs;

  private ViewActivitiesFlowsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView activities, @NonNull LinearLayout appChartIndicator,
      @NonNull ViewPager2Container dayChartContainer, @NonNull ViewPager2 dayChartPager,
      @NonNull DetailFlowsBlockView flowsBlock, @NonNull LoadingDataView loading,
      @NonNull RecyclerView rv, @NonNull TabsView tabs) {
    this.rootView = rootView;
    this.activities = activities;
    this.appChartIndicator = appChartIndicator;
    this.dayChartContainer = dayChartContainer;
    this.dayChartPager = dayChartPager;
    this.flowsBlock = flowsBlock;
    this.loading = loading;
    this.rv = rv;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivitiesFlowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActivitiesFlowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and attaching is done in the next step when
    // asked. This keeps the inflater returning the inflated view instead of the parent.
    View root = inflater.inflate(R.layout.view_activities_flows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivitiesFlowsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of ID, and the first null breaks out at once, so later
    // children are not searched. If both day_chart_pager and rv were missing, the error names
    // day_chart_pager.
    missingId: {
      id = R.id.activities;
      ClickableRowItemView activities = ViewBindings.findChildViewById(rootView, id);
      if (activities == null) {
        break missingId;
      }

      id = R.id.app_chart_indicator;
      LinearLayout appChartIndicator = ViewBindings.findChildViewById(rootView, id);
      if (appChartIndicator == null) {
        break missingId;
      }

      // The container and the pager are each searched from the root rather than one inside the
      // other. ViewBindings searches all descendants, so the lookup does not depend on how deeply
      // the pager is nested.
      id = R.id.day_chart_container;
      ViewPager2Container dayChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayChartContainer == null) {
        break missingId;
      }

      id = R.id.day_chart_pager;
      ViewPager2 dayChartPager = ViewBindings.findChildViewById(rootView, id);
      if (dayChartPager == null) {
        break missingId;
      }

      id = R.id.flows_block;
      DetailFlowsBlockView flowsBlock = ViewBindings.findChildViewById(rootView, id);
      if (flowsBlock == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingDataView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type makes this
      // line throw ClassCastException.
      return new ViewActivitiesFlowsBinding((LinearLayout) rootView, activities, appChartIndicator,
          dayChartContainer, dayChartPager, flowsBlock, loading, rv, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

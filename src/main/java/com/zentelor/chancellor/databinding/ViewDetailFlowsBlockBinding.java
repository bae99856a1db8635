/*
 * Inflates or wraps the view_detail_flows_block layout and holds typed references to its chart
 * container, the nested chart section binding, a stats view, a stats line and a detail row.
 * Callers use inflate, which inflates the layout detached, adds the root to the parent only when
 * asked, and then hands the root to bind. bind looks up each child by ID in a fixed order and
 * builds the instance only once every one is found. The chart section is bound through
 * LayoutFlowChartMultiplePagesBinding.bind, so the views of that included layout are reached
 * through its own binding.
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
import com.zentelor.chancellor.dialogs.flows.views.FlowBlockStatsView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewDetailFlowsBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chartContainer;

  /**
   * Holds a binding for the included chart layout rather than a plain view, so its children are
   * reached as fields of chartSection.
   */
  @NonNull
  public final LayoutFlowChartMultiplePagesBinding chartSection;

  @NonNull
  public final FlowBlockStatsView flowBlockStats;

  @NonNull
  public final LinearLayout flowBlockStatsLine;

  @NonNull
  public final ClickableRowItemView flowDetail;

  private ViewDetailFlowsBlockBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chartContainer, @NonNull LayoutFlowChartMultiplePagesBinding chartSection,
      @NonNull FlowBlockStatsView flowBlockStats, @NonNull LinearLayout flowBlockStatsLine,
      @NonNull ClickableRowItemView flowDetail) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.chartSection = chartSection;
    this.flowBlockStats = flowBlockStats;
    this.flowBlockStatsLine = flowBlockStatsLine;
    this.flowDetail = flowDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailFlowsBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are resolved from a parent during inflation, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDetailFlowsBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent instead of the inflated layout, so
    // attaching is done afterwards by addView; this keeps the view passed to bind the LinearLayout
    // root it casts.
    View root = inflater.inflate(R.layout.view_detail_flows_block, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDetailFlowsBlockBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so breaking out of this labeled
    // block leaves id naming the first view that was not found.
    missingId: {
      id = R.id.chart_container;
      LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.chart_section;
      View chartSection = ViewBindings.findChildViewById(rootView, id);
      if (chartSection == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it raises surfaces before
      // flow_block_stats is checked.
      LayoutFlowChartMultiplePagesBinding binding_chartSection = LayoutFlowChartMultiplePagesBinding.bind(chartSection);

      id = R.id.flow_block_stats;
      FlowBlockStatsView flowBlockStats = ViewBindings.findChildViewById(rootView, id);
      if (flowBlockStats == null) {
        break missingId;
      }

      id = R.id.flow_block_stats_line;
      LinearLayout flowBlockStatsLine = ViewBindings.findChildViewById(rootView, id);
      if (flowBlockStatsLine == null) {
        break missingId;
      }

      id = R.id.flow_detail;
      ClickableRowItemView flowDetail = ViewBindings.findChildViewById(rootView, id);
      if (flowDetail == null) {
        break missingId;
      }

      return new ViewDetailFlowsBlockBinding((LinearLayout) rootView, chartContainer,
          binding_chartSection, flowBlockStats, flowBlockStatsLine, flowDetail);
    }
    // getResourceName turns the numeric ID into its full resource name; for example, a missing
    // flow_detail gives a name ending in id/flow_detail, which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

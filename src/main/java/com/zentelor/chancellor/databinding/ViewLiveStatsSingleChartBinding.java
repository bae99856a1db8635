/*
 * Binds the view_live_stats_single_chart layout. Its FrameLayout root contains the LinearLayouts
 * mask, view_chart_container, view_stats and view_stats_router_mode, and the TextViews
 * view_live_download, view_live_upload and view_live_total. bind resolves these seven children by
 * id in a fixed order and returns a binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id. Callers reach bind through either inflate
 * overload, or call it directly with a root inflated elsewhere.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewLiveStatsSingleChartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mask;

  @NonNull
  public final LinearLayout viewChartContainer;

  @NonNull
  public final TextView viewLiveDownload;

  @NonNull
  public final TextView viewLiveTotal;

  @NonNull
  public final TextView viewLiveUpload;

  @NonNull
  public final LinearLayout viewStats;

  @NonNull
  public final LinearLayout viewStatsRouterMode;

  private ViewLiveStatsSingleChartBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout mask, @NonNull LinearLayout viewChartContainer,
      @NonNull TextView viewLiveDownload, @NonNull TextView viewLiveTotal,
      @NonNull TextView viewLiveUpload, @NonNull LinearLayout viewStats,
      @NonNull LinearLayout viewStatsRouterMode) {
    this.rootView = rootView;
    this.mask = mask;
    this.viewChartContainer = viewChartContainer;
    this.viewLiveDownload = viewLiveDownload;
    this.viewLiveTotal = viewLiveTotal;
    this.viewLiveUpload = viewLiveUpload;
    this.viewStats = viewStats;
    this.viewStatsRouterMode = viewStatsRouterMode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveStatsSingleChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container-derived layout params and stays unattached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveStatsSingleChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's FrameLayout root, which bind casts;
    // attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.view_live_stats_single_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveStatsSingleChartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // Lookups run mask, view_chart_container, view_live_download, view_live_total,
    // view_live_upload, view_stats, view_stats_router_mode. If both view_live_total and view_stats
    // are absent, the message names view_live_total because it is checked first.
    missingId: {
      id = R.id.mask;
      LinearLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.view_chart_container;
      LinearLayout viewChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewChartContainer == null) {
        break missingId;
      }

      id = R.id.view_live_download;
      TextView viewLiveDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveDownload == null) {
        break missingId;
      }

      id = R.id.view_live_total;
      TextView viewLiveTotal = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveTotal == null) {
        break missingId;
      }

      id = R.id.view_live_upload;
      TextView viewLiveUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveUpload == null) {
        break missingId;
      }

      id = R.id.view_stats;
      LinearLayout viewStats = ViewBindings.findChildViewById(rootView, id);
      if (viewStats == null) {
        break missingId;
      }

      id = R.id.view_stats_router_mode;
      LinearLayout viewStatsRouterMode = ViewBindings.findChildViewById(rootView, id);
      if (viewStatsRouterMode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ViewLiveStatsSingleChartBinding((FrameLayout) rootView, mask, viewChartContainer,
          viewLiveDownload, viewLiveTotal, viewLiveUpload, viewStats, viewStatsRouterMode);
    }
    // getResourceName expands the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

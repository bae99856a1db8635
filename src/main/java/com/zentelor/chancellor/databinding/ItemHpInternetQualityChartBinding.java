/*
 * Binds the item_hp_internet_quality_chart layout. Its LinearLayout root holds a LatencyChartView
 * and a PacketLossChartView, a LinearLayout named as a mask for each, the FrameLayouts
 * latencyContainer and packetLossContainer, a line, a TabsView and a ClickableRowItemView title.
 * inflate builds the tree and passes the root to bind, which collects the nine children in
 * declared order. bind returns a binding only when every child is present. Which chart or mask is
 * visible is not decided here; the binding only exposes the views.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.LatencyChartView;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.PacketLossChartView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.TabsView;

/**
 * Instances are made only by bind through the private constructor, so all nine child fields and
 * the root are non-null.
 */
public final class ItemHpInternetQualityChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The chart views and their mask layouts are separate fields, so callers can reach each one
   * directly without searching the tree again.
   */
  @NonNull
  public final LatencyChartView chartLatency;

  @NonNull
  public final LinearLayout chartLatencyMask;

  @NonNull
  public final PacketLossChartView chartPacketLoss;

  @NonNull
  public final LinearLayout chartPacketLossMask;

  @NonNull
  public final FrameLayout latencyContainer;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final FrameLayout packetLossContainer;

  @NonNull
  public final TabsView tabs;

  @NonNull
  public final ClickableRowItemView viewTitle;

  private ItemHpInternetQualityChartBinding(@NonNull LinearLayout rootView,
      @NonNull LatencyChartView chartLatency, @NonNull LinearLayout chartLatencyMask,
      @NonNull PacketLossChartView chartPacketLoss,
      @NonNull LinearLayout chartPacketLossMask, @NonNull FrameLayout latencyContainer,
      @NonNull LinearLayout line, @NonNull FrameLayout packetLossContainer,
      @NonNull TabsView tabs, @NonNull ClickableRowItemView viewTitle) {
    this.rootView = rootView;
    this.chartLatency = chartLatency;
    this.chartLatencyMask = chartLatencyMask;
    this.chartPacketLoss = chartPacketLoss;
    this.chartPacketLossMask = chartPacketLossMask;
    this.latencyContainer = latencyContainer;
    this.line = line;
    this.packetLossContainer = packetLossContainer;
    this.tabs = tabs;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHpInternetQualityChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHpInternetQualityChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment is a separate addView call, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_hp_internet_quality_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHpInternetQualityChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each lookup that returns null breaks out of this block, so reaching the return means all
    // nine views were found.
    missingId: {
      id = R.id.chart_latency;
      LatencyChartView chartLatency = ViewBindings.findChildViewById(rootView, id);
      if (chartLatency == null) {
        break missingId;
      }

      id = R.id.chart_latency_mask;
      LinearLayout chartLatencyMask = ViewBindings.findChildViewById(rootView, id);
      if (chartLatencyMask == null) {
        break missingId;
      }

      id = R.id.chart_packet_loss;
      PacketLossChartView chartPacketLoss = ViewBindings.findChildViewById(rootView, id);
      if (chartPacketLoss == null) {
        break missingId;
      }

      id = R.id.chart_packet_loss_mask;
      LinearLayout chartPacketLossMask = ViewBindings.findChildViewById(rootView, id);
      if (chartPacketLossMask == null) {
        break missingId;
      }

      id = R.id.latency_container;
      FrameLayout latencyContainer = ViewBindings.findChildViewById(rootView, id);
      if (latencyContainer == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.packet_loss_container;
      FrameLayout packetLossContainer = ViewBindings.findChildViewById(rootView, id);
      if (packetLossContainer == null) {
        break missingId;
      }

      // R.id.tabs is also used in the flows header layout. The ids are the same integer, but the
      // lookup only searches under this rootView, so it finds this layout's TabsView.
      id = R.id.tabs;
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top view is not a
      // LinearLayout.
      return new ItemHpInternetQualityChartBinding((LinearLayout) rootView, chartLatency,
          chartLatencyMask, chartPacketLoss, chartPacketLossMask, latencyContainer, line,
          packetLossContainer, tabs, viewTitle);
    }
    // id holds the last value assigned before the break. For example, a layout lacking
    // packet_loss_container but having every earlier view reports R.id.packet_loss_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

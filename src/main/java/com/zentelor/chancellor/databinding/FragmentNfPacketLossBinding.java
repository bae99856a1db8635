/*
 * Inflates the fragment_nf_packet_loss layout, or wraps an existing view, whose root is itself a
 * PacketLossChartView. bind performs no child lookup: it casts the root and stores it as both the
 * root and the chart, so the two fields always refer to one view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.PacketLossChartView;

public final class FragmentNfPacketLossBinding implements ViewBinding {
  @NonNull
  private final PacketLossChartView rootView;

  @NonNull
  public final PacketLossChartView chart;

  private FragmentNfPacketLossBinding(@NonNull PacketLossChartView rootView,
      @NonNull PacketLossChartView chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public PacketLossChartView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfPacketLossBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfPacketLossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the chart root itself is returned, and the parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_nf_packet_loss, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfPacketLossBinding bind(@NonNull View rootView) {
    // A null view fails here with the parameter name, before the cast can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout whose root is not a PacketLossChartView throws ClassCastException here.
    PacketLossChartView chart = (PacketLossChartView) rootView;
    return new FragmentNfPacketLossBinding((PacketLossChartView) rootView, chart);
  }
}

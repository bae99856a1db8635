/*
 * Inflates the fragment_nf_packet_loss_rv layout, or wraps an existing view, and exposes a
 * PacketLossChartView, a line container and a RecyclerView of results beneath a LinearLayout root.
 * The inflate overloads end in bind. bind finds chart, line and results in that order and throws
 * NullPointerException naming the first one missing. Setting an adapter on the list and feeding
 * the chart are left to callers.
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
import com.zentelor.chancellor.dialogs.features.networkperformance.views.PacketLossChartView;

public final class FragmentNfPacketLossRvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PacketLossChartView chart;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final RecyclerView results;

  private FragmentNfPacketLossRvBinding(@NonNull LinearLayout rootView,
      @NonNull PacketLossChartView chart, @NonNull LinearLayout line,
      @NonNull RecyclerView results) {
    this.rootView = rootView;
    this.chart = chart;
    this.line = line;
    this.results = results;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfPacketLossRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfPacketLossRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the root itself is returned, and a non-null parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_nf_packet_loss_rv, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfPacketLossRvBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.chart;
      PacketLossChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // This last lookup runs only when chart and line were both found.
      id = R.id.results;
      RecyclerView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every child resolves, and any other root type
      // throws ClassCastException.
      return new FragmentNfPacketLossRvBinding((LinearLayout) rootView, chart, line, results);
    }
    // This runs only after a break. It gives the missing view's resource name, such as
    // com.zentelor.chancellor:id/line, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

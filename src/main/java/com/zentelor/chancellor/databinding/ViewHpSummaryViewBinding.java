/*
 * Wraps an inflated view_hp_summary_view layout and gives typed access to its seven required child
 * views under a LinearLayout root. Both inflate overloads end in bind, which looks up each child
 * by id. It either returns a binding with every field filled or throws naming the first id it
 * could not find. Instances come only from bind, so each public field is set once and is non-null
 * for the binding's life.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ChartTimelineView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewHpSummaryViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView maxLatency;

  @NonNull
  public final TextView maxPacketLoss;

  @NonNull
  public final ChartTimelineView timeline;

  @NonNull
  public final TextView totalOutage;

  @NonNull
  public final LinearLayout viewLabels1;

  @NonNull
  public final LinearLayout viewLabels2;

  @NonNull
  public final ClickableRowItemView viewTitle;

  private ViewHpSummaryViewBinding(@NonNull LinearLayout rootView, @NonNull TextView maxLatency,
      @NonNull TextView maxPacketLoss, @NonNull ChartTimelineView timeline,
      @NonNull TextView totalOutage, @NonNull LinearLayout viewLabels1,
      @NonNull LinearLayout viewLabels2, @NonNull ClickableRowItemView viewTitle) {
    this.rootView = rootView;
    this.maxLatency = maxLatency;
    this.maxPacketLoss = maxPacketLoss;
    this.timeline = timeline;
    this.totalOutage = totalOutage;
    this.viewLabels1 = viewLabels1;
    this.viewLabels2 = viewLabels2;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpSummaryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_* attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpSummaryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater size the root's LayoutParams from
    // parent without attaching it, so the call returns the layout's own root, which bind expects.
    // Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.view_hp_summary_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpSummaryViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. A null result breaks out of this labelled block
    // with id still holding that value, so the code after the block reports exactly which view was
    // absent. Lookups run in the order written, so if several are missing only the first one here
    // is named.
    missingId: {
      id = R.id.max_latency;
      TextView maxLatency = ViewBindings.findChildViewById(rootView, id);
      if (maxLatency == null) {
        break missingId;
      }

      id = R.id.max_packet_loss;
      TextView maxPacketLoss = ViewBindings.findChildViewById(rootView, id);
      if (maxPacketLoss == null) {
        break missingId;
      }

      id = R.id.timeline;
      ChartTimelineView timeline = ViewBindings.findChildViewById(rootView, id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.total_outage;
      TextView totalOutage = ViewBindings.findChildViewById(rootView, id);
      if (totalOutage == null) {
        break missingId;
      }

      id = R.id.view_labels1;
      LinearLayout viewLabels1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLabels1 == null) {
        break missingId;
      }

      id = R.id.view_labels2;
      LinearLayout viewLabels2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLabels2 == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other type throws ClassCastException
      // here even though every child was found.
      return new ViewHpSummaryViewBinding((LinearLayout) rootView, maxLatency, maxPacketLoss,
          timeline, totalOutage, viewLabels1, viewLabels2, viewTitle);
    }
    // Only reached through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

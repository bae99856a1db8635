/*
 * Gives typed access to the view_relay_view layout: a LinearLayout root with two
 * ClickableRowItemView rows, mdns and ssdp, and a tips TextView. Instances are built only through
 * bind, which is reached directly or from either inflate overload. bind checks the children in the
 * order mdns, ssdp, tips before building the object.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewRelayViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView mdns;

  @NonNull
  public final ClickableRowItemView ssdp;

  @NonNull
  public final TextView tips;

  /**
   * Private so the non-null guarantee on the fields holds: bind is the only caller and passes only
   * views it has checked.
   */
  private ViewRelayViewBinding(@NonNull LinearLayout rootView, @NonNull ClickableRowItemView mdns,
      @NonNull ClickableRowItemView ssdp, @NonNull TextView tips) {
    this.rootView = rootView;
    this.mdns = mdns;
    this.ssdp = ssdp;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRelayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRelayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_relay_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelayViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      // R.id values are shared across layouts, so this lookup matches whichever descendant carries
      // the mdns ID. The cast to ClickableRowItemView happens at this assignment.
      ClickableRowItemView mdns = ViewBindings.findChildViewById(rootView, R.id.mdns);
      if (mdns == null) {
        id = R.id.mdns;
        break missingId;
      }

      ClickableRowItemView ssdp = ViewBindings.findChildViewById(rootView, R.id.ssdp);
      if (ssdp == null) {
        id = R.id.ssdp;
        break missingId;
      }

      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        id = R.id.tips;
        break missingId;
      }

      return new ViewRelayViewBinding((LinearLayout) rootView, mdns, ssdp, tips);
    }
    // getResourceName turns the numeric ID into its package:id/entry name for the message. For
    // example, the message ends in id/ssdp when only ssdp is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

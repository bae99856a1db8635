/*
 * Holds typed references to the relay form layout: two ClickableRowItemSwitchView rows, mdns and
 * ssdp, and a tips TextView under a LinearLayout root. The inflate overloads build the view tree
 * and call bind. bind resolves the three children in declaration order and calls the private
 * constructor only when all are present, so every public field is non-null once an instance
 * exists.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;

public final class ViewRelayFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemSwitchView mdns;

  @NonNull
  public final ClickableRowItemSwitchView ssdp;

  @NonNull
  public final TextView tips;

  private ViewRelayFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemSwitchView mdns, @NonNull ClickableRowItemSwitchView ssdp,
      @NonNull TextView tips) {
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
  public static ViewRelayFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRelayFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_relay_form, parent, false);
    // When attachToParent is true, the root is added as the last child of parent, and that same
    // root is then bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelayFormBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      // findChildViewById's result is cast to the declared type at this assignment. A view with
      // the mdns ID that is not a ClickableRowItemSwitchView therefore fails here with
      // ClassCastException rather than later.
      ClickableRowItemSwitchView mdns = ViewBindings.findChildViewById(rootView, R.id.mdns);
      if (mdns == null) {
        id = R.id.mdns;
        break missingId;
      }

      ClickableRowItemSwitchView ssdp = ViewBindings.findChildViewById(rootView, R.id.ssdp);
      if (ssdp == null) {
        id = R.id.ssdp;
        break missingId;
      }

      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        id = R.id.tips;
        break missingId;
      }

      return new ViewRelayFormBinding((LinearLayout) rootView, mdns, ssdp, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

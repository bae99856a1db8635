/*
 * Inflates the wan_static_ip_view layout and holds its root LinearLayout with five clickable rows
 * (two DNS entries, gateway, IPv4, subnet mask) and an IP input container. Its IDs overlap those
 * of WanStaticIpFormBinding, but here the rows are ClickableRowItemView rather than editable rows.
 * Each binding therefore fits only its own layout. bind checks the six IDs in order and builds the
 * holder only when all of them are present.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class WanStaticIpViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dns1;

  @NonNull
  public final ClickableRowItemView dns2;

  @NonNull
  public final ClickableRowItemView gateway;

  @NonNull
  public final LinearLayout ipInputContainer;

  @NonNull
  public final ClickableRowItemView ipv4;

  @NonNull
  public final ClickableRowItemView subnetMask;

  private WanStaticIpViewBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView dns1, @NonNull ClickableRowItemView dns2,
      @NonNull ClickableRowItemView gateway, @NonNull LinearLayout ipInputContainer,
      @NonNull ClickableRowItemView ipv4, @NonNull ClickableRowItemView subnetMask) {
    this.rootView = rootView;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.gateway = gateway;
    this.ipInputContainer = ipInputContainer;
    this.ipv4 = ipv4;
    this.subnetMask = subnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanStaticIpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanStaticIpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false during inflation, so parent only shapes LayoutParams. Attaching is
    // left to the addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.wan_static_ip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanStaticIpViewBinding bind(@NonNull View rootView) {
    int id;
    // Reassigning id before each search lets the single error path report the exact failing view.
    // For instance, with dns1, dns2 and gateway present but ip_input_container absent, id ends as
    // R.id.ip_input_container.
    missingId: {
      id = R.id.dns1;
      ClickableRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns2;
      ClickableRowItemView dns2 = ViewBindings.findChildViewById(rootView, id);
      if (dns2 == null) {
        break missingId;
      }

      id = R.id.gateway;
      ClickableRowItemView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.ip_input_container;
      LinearLayout ipInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (ipInputContainer == null) {
        break missingId;
      }

      id = R.id.ipv4;
      ClickableRowItemView ipv4 = ViewBindings.findChildViewById(rootView, id);
      if (ipv4 == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      ClickableRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      return new WanStaticIpViewBinding((LinearLayout) rootView, dns1, dns2, gateway,
          ipInputContainer, ipv4, subnetMask);
    }
    // The numeric ID is converted to a package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

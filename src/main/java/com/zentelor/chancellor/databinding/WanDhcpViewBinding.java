/*
 * Inflates the wan_dhcp_view layout and holds its root LinearLayout with five clickable row views
 * for two DNS entries, gateway, IPv4 address and subnet mask. The inflate overloads share one path
 * that ends in bind. bind resolves each row by ID in a fixed order and builds the holder only when
 * all five are present. Otherwise it throws with the resource name of the first missing ID.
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

public final class WanDhcpViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dns1;

  @NonNull
  public final ClickableRowItemView dns2;

  @NonNull
  public final ClickableRowItemView gateway;

  @NonNull
  public final ClickableRowItemView ipv4;

  @NonNull
  public final ClickableRowItemView subnetMask;

  private WanDhcpViewBinding(@NonNull LinearLayout rootView, @NonNull ClickableRowItemView dns1,
      @NonNull ClickableRowItemView dns2, @NonNull ClickableRowItemView gateway,
      @NonNull ClickableRowItemView ipv4, @NonNull ClickableRowItemView subnetMask) {
    this.rootView = rootView;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.gateway = gateway;
    this.ipv4 = ipv4;
    this.subnetMask = subnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanDhcpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanDhcpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets inflation compute LayoutParams suited to the
    // parent without attaching. Setting attachToParent true requires a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.wan_dhcp_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanDhcpViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each null result into a break to the shared error path. Because id
    // is reassigned before every lookup, a missing gateway leaves id as R.id.gateway after dns1
    // and dns2 have succeeded.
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

      // The root is cast to LinearLayout, so a layout whose root has another type fails with
      // ClassCastException.
      return new WanDhcpViewBinding((LinearLayout) rootView, dns1, dns2, gateway, ipv4, subnetMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

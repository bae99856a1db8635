/*
 * Binds the VPN network view dialog layout. The layout holds detail rows for name, type, IPv4,
 * subnet mask and two DNS entries, the ICMP-block and relay views, and an edit navigation bar. An
 * inflate overload creates the tree and calls bind, which casts the root, resolves ten children in
 * a fixed order, and builds the instance only when all are found. Unlike the other dialog
 * bindings, the navigation bar here is a custom view found directly, not an included layout with a
 * nested binding.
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
import com.zentelor.chancellor.dialogs.network.views.BlockICMPView;
import com.zentelor.chancellor.dialogs.network.views.RelayView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogVpnViewBinding implements ViewBinding {
  /**
   * The inflated root; dialog refers to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView dns1;

  @NonNull
  public final ClickableRowItemView dns2;

  @NonNull
  public final BlockICMPView icmp;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView networkDetail;

  @NonNull
  public final ClickableRowItemView networkIpv4;

  @NonNull
  public final ClickableRowItemView networkName;

  @NonNull
  public final ClickableRowItemView networkType;

  @NonNull
  public final RelayView relay;

  @NonNull
  public final ClickableRowItemView subnetMask;

  private DialogVpnViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView dns1, @NonNull ClickableRowItemView dns2,
      @NonNull BlockICMPView icmp, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView networkDetail, @NonNull ClickableRowItemView networkIpv4,
      @NonNull ClickableRowItemView networkName, @NonNull ClickableRowItemView networkType,
      @NonNull RelayView relay, @NonNull ClickableRowItemView subnetMask) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.icmp = icmp;
    this.navbar = navbar;
    this.networkDetail = networkDetail;
    this.networkIpv4 = networkIpv4;
    this.networkName = networkName;
    this.networkType = networkType;
    this.relay = relay;
    this.subnetMask = subnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives an unattached binding with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout rather than the parent. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_vpn_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnViewBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookup; its id is reported below.
    int id;
    // Each break exits with id holding the id that failed, so the code after the block reports
    // that view. Only the first missing view in this order is named: if dns1 and subnet_mask are
    // both absent, the message names dns1.
    missingId: {
      // No id is assigned by this cast. A root of another type throws ClassCastException, while
      // every break below follows an id assignment.
      LinearLayout dialog = (LinearLayout) rootView;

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

      id = R.id.icmp;
      BlockICMPView icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      id = R.id.navbar;
      // EditNavBar is looked up as its own view type and stored directly, so no nested binding is
      // built for it.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.network_detail;
      ClickableRowItemView networkDetail = ViewBindings.findChildViewById(rootView, id);
      if (networkDetail == null) {
        break missingId;
      }

      id = R.id.network_ipv4;
      ClickableRowItemView networkIpv4 = ViewBindings.findChildViewById(rootView, id);
      if (networkIpv4 == null) {
        break missingId;
      }

      id = R.id.network_name;
      ClickableRowItemView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = R.id.network_type;
      ClickableRowItemView networkType = ViewBindings.findChildViewById(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      // RelayView and BlockICMPView are custom view classes, and the generic lookup returns them
      // already typed.
      id = R.id.relay;
      RelayView relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      ClickableRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed. rootView and dialog end up as the same reference.
      return new DialogVpnViewBinding((LinearLayout) rootView, dialog, dns1, dns2, icmp, navbar,
          networkDetail, networkIpv4, networkName, networkType, relay, subnetMask);
    }
    // Converts the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

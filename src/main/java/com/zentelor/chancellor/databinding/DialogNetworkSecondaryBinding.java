/*
 * Holds typed references to the views of the secondary network form dialog: text fields, a DHCP
 * pool section and an edit navigation bar. Inflating goes through bind, which checks eight
 * required children by ID in order and throws for the first one that is absent. Every field of a
 * returned instance is therefore non-null. The root must be a LinearLayout and serves as both
 * getRoot and dialog.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogNetworkSecondaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextView dhcpEnd;

  @NonNull
  public final EditTextView dhcpStart;

  /**
   * Filled by casting the root, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView ip;

  @NonNull
  public final EditTextView mask;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextView overlayDns;

  @NonNull
  public final EditTextView primaryDns;

  @NonNull
  public final LinearLayout sectionDhcpPool;

  private DialogNetworkSecondaryBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextView dhcpEnd, @NonNull EditTextView dhcpStart, @NonNull LinearLayout dialog,
      @NonNull EditTextView ip, @NonNull EditTextView mask, @NonNull EditNavBar navbar,
      @NonNull EditTextView overlayDns, @NonNull EditTextView primaryDns,
      @NonNull LinearLayout sectionDhcpPool) {
    this.rootView = rootView;
    this.dhcpEnd = dhcpEnd;
    this.dhcpStart = dhcpStart;
    this.dialog = dialog;
    this.ip = ip;
    this.mask = mask;
    this.navbar = navbar;
    this.overlayDns = overlayDns;
    this.primaryDns = primaryDns;
    this.sectionDhcpPool = sectionDhcpPool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params for that container without
    // attaching it, so bind gets the inflated root. Attaching afterwards then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_network_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkSecondaryBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out of this block carries the failing ID to the
    // throw below.
    missingId: {
      id = R.id.dhcp_end;
      EditTextView dhcpEnd = ViewBindings.findChildViewById(rootView, id);
      if (dhcpEnd == null) {
        break missingId;
      }

      id = R.id.dhcp_start;
      EditTextView dhcpStart = ViewBindings.findChildViewById(rootView, id);
      if (dhcpStart == null) {
        break missingId;
      }

      // The cast runs after dhcp_end and dhcp_start are found, so a root that is not a
      // LinearLayout throws ClassCastException here once those two exist.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ip;
      EditTextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.mask;
      EditTextView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.overlay_dns;
      EditTextView overlayDns = ViewBindings.findChildViewById(rootView, id);
      if (overlayDns == null) {
        break missingId;
      }

      id = R.id.primary_dns;
      EditTextView primaryDns = ViewBindings.findChildViewById(rootView, id);
      if (primaryDns == null) {
        break missingId;
      }

      id = R.id.section_dhcp_pool;
      LinearLayout sectionDhcpPool = ViewBindings.findChildViewById(rootView, id);
      if (sectionDhcpPool == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeed.
      return new DialogNetworkSecondaryBinding((LinearLayout) rootView, dhcpEnd, dhcpStart, dialog,
          ip, mask, navbar, overlayDns, primaryDns, sectionDhcpPool);
    }
    // Names the first missing child. For example, with dhcp_end and dhcp_start found but ip
    // missing, id is R.id.ip and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

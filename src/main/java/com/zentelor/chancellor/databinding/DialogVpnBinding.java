/*
 * Holds typed references to the views of the dialog_vpn layout, so callers can reach each row
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, both of which end in bind, or pass an already inflated root straight to bind. bind
 * looks up nine required children by id and stops at the first one that is absent, reporting that
 * id by name in a NullPointerException. Otherwise it hands every view to the private constructor.
 * The root serves as both rootView and dialog, so the layout's root must be a LinearLayout.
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
import com.zentelor.chancellor.dialogs.network.views.BlockICMPForm;
import com.zentelor.chancellor.dialogs.network.views.RelayForm;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogVpnBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView dns1;

  @NonNull
  public final EditableValueRowItemView dns2;

  @NonNull
  public final BlockICMPForm icmp;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditableValueRowItemView networkIpv4;

  @NonNull
  public final ClickableRowItemView networkName;

  @NonNull
  public final ClickableRowItemView networkType;

  @NonNull
  public final RelayForm relay;

  @NonNull
  public final EditableValueRowItemView subnetMask;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private DialogVpnBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditableValueRowItemView dns1, @NonNull EditableValueRowItemView dns2,
      @NonNull BlockICMPForm icmp, @NonNull EditNavBar navbar,
      @NonNull EditableValueRowItemView networkIpv4, @NonNull ClickableRowItemView networkName,
      @NonNull ClickableRowItemView networkType, @NonNull RelayForm relay,
      @NonNull EditableValueRowItemView subnetMask) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.icmp = icmp;
    this.navbar = navbar;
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DialogVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind always receives the layout root rather than
    // parent. Passing parent still lets the inflater build layout params for the root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_vpn, parent, false);
    // With attachToParent true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      // The root itself is the dialog, so no id check is needed; the cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      // id is set before each lookup so that, on a break, it still names the view that was not
      // found.
      id = R.id.dns1;
      EditableValueRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns2;
      EditableValueRowItemView dns2 = ViewBindings.findChildViewById(rootView, id);
      if (dns2 == null) {
        break missingId;
      }

      id = R.id.icmp;
      BlockICMPForm icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.network_ipv4;
      EditableValueRowItemView networkIpv4 = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.relay;
      RelayForm relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      EditableValueRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      return new DialogVpnBinding((LinearLayout) rootView, dialog, dns1, dns2, icmp, navbar,
          networkIpv4, networkName, networkType, relay, subnetMask);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, if the
    // subnet mask row is absent, the message names R.id.subnet_mask rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

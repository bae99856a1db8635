/*
 * Binds the dialog_wireguard_port_edit layout to typed fields for its navbar, protocol_udp and
 * vpn_port children. Either inflate overload builds the tree and hands it to bind. bind casts the
 * root to LinearLayout, finds the three children in that order, and throws a NullPointerException
 * naming the first one that is absent. getRoot and the dialog field return one and the same
 * object.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogWireguardPortEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView protocolUdp;

  @NonNull
  public final EditableValueRowItemView vpnPort;

  private DialogWireguardPortEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView protocolUdp, @NonNull EditableValueRowItemView vpnPort) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.protocolUdp = protocolUdp;
    this.vpnPort = vpnPort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWireguardPortEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWireguardPortEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is requested, so the inflater returns the layout root
    // rather than parent. The root is then added by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_wireguard_port_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWireguardPortEditBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_udp;
      ClickableRowItemView protocolUdp = ViewBindings.findChildViewById(rootView, id);
      if (protocolUdp == null) {
        break missingId;
      }

      id = R.id.vpn_port;
      EditableValueRowItemView vpnPort = ViewBindings.findChildViewById(rootView, id);
      if (vpnPort == null) {
        break missingId;
      }

      return new DialogWireguardPortEditBinding((LinearLayout) rootView, dialog, navbar,
          protocolUdp, vpnPort);
    }
    // getResourceName turns the int id into its full package:type/entry name. A missing vpn_port
    // therefore yields a message ending in id/vpn_port instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

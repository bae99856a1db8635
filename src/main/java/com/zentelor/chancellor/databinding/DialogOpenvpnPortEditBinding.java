/*
 * Binds the dialog_openvpn_port_edit layout: its root LinearLayout, exposed again as dialog, plus
 * navbar, a container, protocolTcp, protocolUdp and vpnPort. Every path reaches bind, whether
 * through an inflate overload or a direct call, and bind is the only caller of the private
 * constructor. bind checks navbar, protocol_options_container, protocol_tcp, protocol_udp and
 * vpn_port in that order and throws on the first absent one.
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

public final class DialogOpenvpnPortEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout protocolOptionsContainer;

  @NonNull
  public final ClickableRowItemView protocolTcp;

  @NonNull
  public final ClickableRowItemView protocolUdp;

  @NonNull
  public final EditableValueRowItemView vpnPort;

  private DialogOpenvpnPortEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull LinearLayout protocolOptionsContainer,
      @NonNull ClickableRowItemView protocolTcp, @NonNull ClickableRowItemView protocolUdp,
      @NonNull EditableValueRowItemView vpnPort) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.protocolOptionsContainer = protocolOptionsContainer;
    this.protocolTcp = protocolTcp;
    this.protocolUdp = protocolUdp;
    this.vpnPort = vpnPort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenvpnPortEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's layout_ attributes from XML are dropped and
    // the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenvpnPortEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater, because passing it would make inflate return the
    // parent, and bind needs this layout's own root.
    View root = inflater.inflate(R.layout.dialog_openvpn_port_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenvpnPortEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as dialog. findChildViewById never matches the root, so a lookup
      // would not find it.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_options_container;
      // Each lookup searches the whole subtree under the root, so protocolTcp and protocolUdp are
      // found wherever they sit, not only inside this container.
      LinearLayout protocolOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (protocolOptionsContainer == null) {
        break missingId;
      }

      id = R.id.protocol_tcp;
      ClickableRowItemView protocolTcp = ViewBindings.findChildViewById(rootView, id);
      if (protocolTcp == null) {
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

      return new DialogOpenvpnPortEditBinding((LinearLayout) rootView, dialog, navbar,
          protocolOptionsContainer, protocolTcp, protocolUdp, vpnPort);
    }
    // Example: if vpn_port is missing, the four earlier checks pass, and the message names
    // id/vpn_port, the last ID stored before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
